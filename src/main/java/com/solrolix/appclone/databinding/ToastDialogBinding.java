package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.ToastDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/toast_dialog.xml (variable "data").
 * The filter field is enabled only while not every toast is blocked.
 */
public class ToastDialogBinding extends ViewDataBinding {
    public final View root;
    public final CheckBox blockAllToastsCheck;
    public final EditText toastFilterEdit;
    private ToastDialog.ToastData mData;
    private boolean mListenersSet;
    // 0x1: data.blockAll; 0x2: data; 0x4: all
    private long mDirtyFlags = -1;

    private final InverseBindingListener blockAllToastsCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.blockAll != null)
                mData.blockAll.set(blockAllToastsCheck.isChecked());
        }
    };
    private final InverseBindingListener toastFilterEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // filter is a plain field, not observed. A change made to it in code shows only after
            // setData or invalidateAll.
            if (mData != null) mData.filter = toastFilterEdit.getText().toString();
        }
    };

    public ToastDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, for data.blockAll only.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.root = root;
        root.setTag(null);
        this.blockAllToastsCheck = (CheckBox) bindings[1];
        this.blockAllToastsCheck.setTag(null);
        this.toastFilterEdit = (EditText) bindings[2];
        this.toastFilterEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(ToastDialog.ToastData data) {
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
            setData((ToastDialog.ToastData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Only id 0 is registered, so only 0x1 is set here.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final ToastDialog.ToastData data = mData;
        final ObservableBoolean blockAll = data != null ? data.blockAll : null;
        // Registered again on every pass. A null here drops the previous listener.
        updateRegistration(0, blockAll);

        final boolean blockAllGet = blockAll != null && blockAll.get();
        BindingAdapters.setChecked(blockAllToastsCheck, blockAllGet);
        BindingAdapters.setText(toastFilterEdit, data != null ? data.filter : null);
        // Without data, blockAll reads false, so the filter field stays enabled.
        toastFilterEdit.setEnabled(!blockAllGet);

        // Attached once, after the first values are written.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(blockAllToastsCheck, blockAllToastsCheckChanged);
            BindingAdapters.setListener(toastFilterEdit, toastFilterEditChanged);
        }
    }
}
