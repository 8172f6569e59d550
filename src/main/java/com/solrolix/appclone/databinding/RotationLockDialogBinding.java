package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.RotationLockDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/rotation_lock_dialog.xml (variable "data").
 * The group holds one radio button per CloneSettings.RotationLock value, labelled from R.array.dup_0x7f0b000f:
 * checked = (data.rotationLock == value), a check calls data.setRotationLock(checked, value).
 */
public class RotationLockDialogBinding extends ViewDataBinding {
    public final View root;
    public final RadioGroup rotationLockGroup;
    public final CheckBox rotationOverlayCheck;
    /**
     * The order of values fixes the child order. Group child i stands for mValues[i], so the group
     * must hold only these buttons, in this order.
     */
    private final CloneSettings.RotationLock[] mValues = CloneSettings.RotationLock.values();
    private RotationLockDialog.RotationLockData mData;
    private boolean mListenersSet;
    // 0x1: data.rotationLock; 0x2: data; 0x4: all
    private long mDirtyFlags = -1;

    private final InverseBindingListener rotationOverlayCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // useOverlay is plain. Only setData or invalidateAll refreshes the box from it.
            if (mData != null) mData.useOverlay = rotationOverlayCheck.isChecked();
        }
    };

    public RotationLockDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot: data.rotationLock at local id 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.root = root;
        root.setTag(null);
        this.rotationLockGroup = (RadioGroup) bindings[1];
        this.rotationLockGroup.setTag(null);
        this.rotationOverlayCheck = (CheckBox) bindings[2];
        this.rotationOverlayCheck.setTag(null);
        final String[] labels = root.getResources().getStringArray(R.array.dup_0x7f0b000f);
        for (int i = 0; i < mValues.length; i++) {
            RadioButton button = new RadioButton(root.getContext());
            // When the label array is shorter than the enum, the value's name is used. Extra
            // labels are ignored.
            button.setText(i < labels.length ? labels[i] : mValues[i].name());
            rotationLockGroup.addView(button);
        }
        setRootTag(root);
        invalidateAll();
    }

    public void setData(RotationLockDialog.RotationLockData data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            setData((RotationLockDialog.RotationLockData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Slot 0 sets 0x1 (rotationLock).
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change during the pass keeps the binding pending.
            mDirtyFlags = 0;
        }
        final RotationLockDialog.RotationLockData data = mData;
        final ObservableField<CloneSettings.RotationLock> rotationLock = data != null ? data.rotationLock : null;
        // Follows a replaced data object or rotationLock field. A null value stops observing.
        updateRegistration(0, rotationLock);

        // A null lock, or no data, leaves every button unchecked.
        final CloneSettings.RotationLock current = rotationLock != null ? rotationLock.get() : null;
        for (int i = 0; i < mValues.length; i++) {
            BindingAdapters.setChecked((CompoundButton) rotationLockGroup.getChildAt(i), mValues[i] == current);
        }
        BindingAdapters.setChecked(rotationOverlayCheck, data != null && data.useOverlay);
        // The box is disabled when there is no data or when overlaySupported is false. Its checked
        // state still shows useOverlay.
        rotationOverlayCheck.setEnabled(data != null && data.overlaySupported);

        // Attached after the first checked states are set, so building the initial state does not
        // call setRotationLock.
        if (!mListenersSet) {
            mListenersSet = true;
            for (int i = 0; i < mValues.length; i++) {
                final CloneSettings.RotationLock value = mValues[i];
                ((CompoundButton) rotationLockGroup.getChildAt(i)).setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // This is called for both checks and unchecks, and isChecked tells
                                // them apart. Which value ends up stored is up to setRotationLock.
                                if (mData != null) mData.setRotationLock(isChecked, value);
                            }
                        });
            }
            BindingAdapters.setListener(rotationOverlayCheck, rotationOverlayCheckChanged);
        }
    }
}
