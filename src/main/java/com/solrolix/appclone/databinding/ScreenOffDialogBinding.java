package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.ScreenOffDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f040052.xml (variable "model").
 * The delay check box is enabled while exiting is on, the delay field while both are on.
 */
public class ScreenOffDialogBinding extends ViewDataBinding {
    public final View root;
    public final CheckBox exitOnScreenOffCheck;
    public final CheckBox screenOffDelayCheck;
    public final EditText screenOffDelayEdit;
    private ScreenOffDialog.ScreenOffModel mModel;
    private boolean mListenersSet;
    // 0x1..0x4: model.exitOnScreenOff, model.delayEnabled, model.delaySeconds; 0x8: model; 0x10: all
    private long mDirtyFlags = -1;

    /**
     * Writes the check box back to model.exitOnScreenOff. Does nothing while there is no model or
     * that observable is null.
     */
    private final InverseBindingListener exitOnScreenOffCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.exitOnScreenOff != null)
                mModel.exitOnScreenOff.set(exitOnScreenOffCheck.isChecked());
        }
    };
    private final InverseBindingListener screenOffDelayCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.delayEnabled != null)
                mModel.delayEnabled.set(screenOffDelayCheck.isChecked());
        }
    };
    private final InverseBindingListener screenOffDelayEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.delaySeconds != null)
                mModel.delaySeconds.set(screenOffDelayEdit.getText().toString());
        }
    };

    public ScreenOffDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Three observed slots, matching updateRegistration ids 0..2 in executeBindings.
        super(bindingComponent, root, 3);
        // Four entries: the root at index 0 and the three tagged views at 1..3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        this.root = root;
        root.setTag(null);
        this.exitOnScreenOffCheck = (CheckBox) bindings[1];
        this.exitOnScreenOffCheck.setTag(null);
        this.screenOffDelayCheck = (CheckBox) bindings[2];
        this.screenOffDelayCheck.setTag(null);
        this.screenOffDelayEdit = (EditText) bindings[3];
        this.screenOffDelayEdit.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view.
        invalidateAll();
    }

    public void setModel(ScreenOffDialog.ScreenOffModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.model) {
            setModel((ScreenOffDialog.ScreenOffModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // The local id picks the flag, as listed above mDirtyFlags. For example, delaySeconds
            // (id 2) sets 1 << 2 = 0x4. Returning true schedules a rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the model is read, so a change during this pass marks the
            // binding dirty again. Every pass rebinds all views whichever flag was set.
            mDirtyFlags = 0;
        }
        final ScreenOffDialog.ScreenOffModel model = mModel;
        final ObservableBoolean exitOnScreenOff = model != null ? model.exitOnScreenOff : null;
        final ObservableBoolean delayEnabled = model != null ? model.delayEnabled : null;
        final ObservableField<String> delaySeconds = model != null ? model.delaySeconds : null;
        // Registered again on every pass so the binding follows the current model's observables. A
        // null here drops the previous listener.
        updateRegistration(0, exitOnScreenOff);
        updateRegistration(1, delayEnabled);
        updateRegistration(2, delaySeconds);

        final boolean exitGet = exitOnScreenOff != null && exitOnScreenOff.get();
        final boolean delayGet = delayEnabled != null && delayEnabled.get();
        BindingAdapters.setChecked(exitOnScreenOffCheck, exitGet);
        BindingAdapters.setChecked(screenOffDelayCheck, delayGet);
        // The delay check box follows exitOnScreenOff only. The field needs both exiting and the
        // delay on.
        screenOffDelayCheck.setEnabled(exitGet);
        BindingAdapters.setText(screenOffDelayEdit, delaySeconds != null ? delaySeconds.get() : null);
        screenOffDelayEdit.setEnabled(exitGet && delayGet);

        // Attached once, after the first values are written, so the initial write does not go back
        // into the model.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(exitOnScreenOffCheck, exitOnScreenOffCheckChanged);
            BindingAdapters.setListener(screenOffDelayCheck, screenOffDelayCheckChanged);
            BindingAdapters.setListener(screenOffDelayEdit, screenOffDelayEditChanged);
        }
    }
}
