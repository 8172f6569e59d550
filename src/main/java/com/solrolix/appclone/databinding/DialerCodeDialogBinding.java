package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.DialerCodeDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/secret_dialer_code_dialog.xml
 * (variable "data"; class name given by the layout's data element).
 */
public class DialerCodeDialogBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The summary view is looked up by id at index 2. It gets an array slot but no field and
        // is never bound.
        sViewsWithIds.put(R.id.spef_secret_dialer_code_summary1, 2);
    }

    public final View root;
    public final EditText dialerCodeEdit;
    private DialerCodeDialog.DialerCodeData mData;
    private boolean mListenersSet;
    // 0x1: data.dialerCode; 0x2: data; 0x4: all
    private long mDirtyFlags = -1;

    /**
     * Stores the whole edit text on each change. With no data, or no dialerCode field, the text is
     * not stored.
     */
    private final InverseBindingListener dialerCodeEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.dialerCode != null)
                mData.dialerCode.set(dialerCodeEdit.getText().toString());
        }
    };

    public DialerCodeDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot: data.dialerCode at local id 0.
        super(bindingComponent, root, 1);
        // The array size 3 covers the root (0), the edit (1) and the summary found through
        // sViewsWithIds (2).
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        this.root = root;
        root.setTag(null);
        this.dialerCodeEdit = (EditText) bindings[1];
        this.dialerCodeEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(DialerCodeDialog.DialerCodeData data) {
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
            setData((DialerCodeDialog.DialerCodeData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Only slot 0 exists here, so this only ever sets 0x1.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first so that a field change during this pass leaves the binding dirty.
            mDirtyFlags = 0;
        }
        final ObservableField<String> dialerCode = mData != null ? mData.dialerCode : null;
        // Re-registered on each pass so that replacing data or its dialerCode moves the listener.
        // A null value stops observing.
        updateRegistration(0, dialerCode);

        // A missing data object or field passes null text.
        BindingAdapters.setText(dialerCodeEdit, dialerCode != null ? dialerCode.get() : null);

        // Attached after the first text is set, so the initial value is not echoed back into the
        // data.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(dialerCodeEdit, dialerCodeEditChanged);
        }
    }
}
