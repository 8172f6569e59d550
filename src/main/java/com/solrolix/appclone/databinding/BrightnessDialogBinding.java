package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.BrightnessDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/brightness_dialog.xml (variable "data").
 * The seek bar shows the 0..1 brightness as 0..100 and is enabled only while brightnessEnabled is on.
 */
public class BrightnessDialogBinding extends ViewDataBinding {
    /**
     * Views sit at mapBindings indexes 1..3. Index 0 is the root.
     */
    public final View root;
    public final CheckBox brightnessEnabledCheck;
    public final SeekBar brightnessSeek;
    public final CheckBox restoreBrightnessCheck;
    private BrightnessDialog.BrightnessData mData;
    private boolean mListenersSet;
    // 0x1..0x4: data.brightnessEnabled, data.brightness, data.restoreOnExit; 0x8: data; 0x10: all
    private long mDirtyFlags = -1;

    /**
     * The inverse listeners copy view changes back into mData. If there is no data, or the
     * observable is null, the change is dropped without notice.
     */
    private final InverseBindingListener brightnessEnabledCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.brightnessEnabled != null)
                mData.brightnessEnabled.set(brightnessEnabledCheck.isChecked());
        }
    };
    private final InverseBindingListener brightnessSeekChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.brightness != null)
                mData.brightness.set(brightnessSeek.getProgress() / 100F);
        }
    };
    private final InverseBindingListener restoreBrightnessCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.restoreOnExit != null)
                mData.restoreOnExit.set(restoreBrightnessCheck.isChecked());
        }
    };

    public BrightnessDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observable slots this binding registers in executeBindings (local ids
        // 0..2).
        super(bindingComponent, root, 3);
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        this.root = root;
        root.setTag(null);
        this.brightnessEnabledCheck = (CheckBox) bindings[1];
        this.brightnessEnabledCheck.setTag(null);
        this.brightnessSeek = (SeekBar) bindings[2];
        this.brightnessSeek.setTag(null);
        this.restoreBrightnessCheck = (CheckBox) bindings[3];
        this.restoreBrightnessCheck.setTag(null);
        setRootTag(root);
        // Sets the "all" bit so the first pass pushes the data, or the defaults when there is no
        // data, into the views.
        invalidateAll();
    }

    public void setData(BrightnessDialog.BrightnessData data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.data);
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
        if (variableId == BR.data) {
            setData((BrightnessDialog.BrightnessData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // localFieldId is the slot given to updateRegistration, so ids 0..2 set bits 0x1..0x4.
            // Returning true makes the library schedule another rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before anything is read. A change that arrives during this pass
            // sets its bit again, so hasPendingBindings still reports it.
            mDirtyFlags = 0;
        }
        final BrightnessDialog.BrightnessData data = mData;
        final ObservableBoolean enabled = data != null ? data.brightnessEnabled : null;
        final ObservableFloat brightness = data != null ? data.brightness : null;
        final ObservableBoolean restore = data != null ? data.restoreOnExit : null;
        // Registration is redone on every pass so the listeners follow a replaced data object or
        // observable. A null value stops observing that slot.
        updateRegistration(0, enabled);
        updateRegistration(1, brightness);
        updateRegistration(2, restore);

        // With no data, both boxes read as unchecked, the progress as 0, and the seek bar is
        // disabled.
        final boolean enabledGet = enabled != null && enabled.get();
        BindingAdapters.setChecked(brightnessEnabledCheck, enabledGet);
        brightnessSeek.setEnabled(enabledGet);
        // Rounds to the nearest step: 0.374f gives 37 and 0.375f gives 38.
        BindingAdapters.setProgress(brightnessSeek, brightness != null ? Math.round(brightness.get() * 100F) : 0);
        BindingAdapters.setChecked(restoreBrightnessCheck, restore != null && restore.get());

        // Listeners are attached only after the first values are pushed, so that initial set
        // cannot write view defaults back into the data. They are attached once and kept for the
        // life of the binding.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(brightnessEnabledCheck, brightnessEnabledCheckChanged);
            BindingAdapters.setListener(brightnessSeek, brightnessSeekChanged);
            BindingAdapters.setListener(restoreBrightnessCheck, restoreBrightnessCheckChanged);
        }
    }
}
