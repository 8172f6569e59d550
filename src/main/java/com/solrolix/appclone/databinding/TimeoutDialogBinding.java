package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.TimeoutDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f04004b.xml (variable "model"):
 * the number field edits model.value, the unit spinner model.unit (0 seconds, 1 minutes, 2 hours).
 */
public class TimeoutDialogBinding extends ViewDataBinding {
    public final View root;
    public final EditText timeoutValueEdit;
    public final Spinner timeoutUnitSpinner;
    private TimeoutDialog.TimeoutModel mModel;
    private boolean mListenersSet;
    // 0x1: model (observable); 0x2: all
    private long mDirtyFlags = -1;

    private final InverseBindingListener timeoutValueEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null) mModel.value = timeoutValueEdit.getText().toString();
        }
    };
    private final InverseBindingListener timeoutUnitSpinnerChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The spinner position is stored as is, so the spinner entries must stay in unit
            // order.
            if (mModel != null) mModel.unit = timeoutUnitSpinner.getSelectedItemPosition();
        }
    };

    public TimeoutDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, used for the model object itself.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.root = root;
        root.setTag(null);
        this.timeoutValueEdit = (EditText) bindings[1];
        this.timeoutValueEdit.setTag(null);
        this.timeoutUnitSpinner = (Spinner) bindings[2];
        this.timeoutUnitSpinner.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(TimeoutDialog.TimeoutModel model) {
        // The model itself is observed, so a change to any of its properties rebinds. Passing null
        // drops the previous model's listener.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
            setModel((TimeoutDialog.TimeoutModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any property id marks the whole model dirty. executeBindings then rereads both value and
        // unit.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final TimeoutDialog.TimeoutModel model = mModel;
        BindingAdapters.setText(timeoutValueEdit, model != null ? model.value : null);
        // Without a model the first unit is selected.
        BindingAdapters.setSelection(timeoutUnitSpinner, model != null ? model.unit : 0);

        // Attached once, after the first values are written.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(timeoutValueEdit, timeoutValueEditChanged);
            BindingAdapters.setListener(timeoutUnitSpinner, timeoutUnitSpinnerChanged);
        }
    }
}
