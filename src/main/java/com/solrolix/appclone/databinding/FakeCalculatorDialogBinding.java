package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.FakeCalculatorDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f040053.xml (variable "model").
 */
public class FakeCalculatorDialogBinding extends ViewDataBinding {
    public final View root;
    public final EditText calculatorCodeEdit;
    private FakeCalculatorDialog.FakeCalculatorModel mModel;
    private boolean mListenersSet;
    // 0x1: model.code; 0x2: model; 0x4: all
    private long mDirtyFlags = -1;

    /**
     * Each edit stores the full text in model.code. With no model, or a null code, the edit is not
     * stored.
     */
    private final InverseBindingListener calculatorCodeEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.code != null)
                mModel.code.set(calculatorCodeEdit.getText().toString());
        }
    };

    public FakeCalculatorDialogBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot: model.code at local id 0.
        super(bindingComponent, root, 1);
        // 2 views: the root at index 0 and the edit at index 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        this.root = root;
        root.setTag(null);
        this.calculatorCodeEdit = (EditText) bindings[1];
        this.calculatorCodeEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(FakeCalculatorDialog.FakeCalculatorModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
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
        if (variableId == BR.model) {
            setModel((FakeCalculatorDialog.FakeCalculatorModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Slot 0 is the only one, so this sets 0x1.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading so that a change arriving mid-pass marks the binding dirty
            // again.
            mDirtyFlags = 0;
        }
        final ObservableField<String> code = mModel != null ? mModel.code : null;
        // Follows a replaced model or code field. With a null value the slot stops observing.
        updateRegistration(0, code);

        // No model means null text.
        BindingAdapters.setText(calculatorCodeEdit, code != null ? code.get() : null);

        // Attached after the first setText, so the initial text is not written back.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(calculatorCodeEdit, calculatorCodeEditChanged);
        }
    }
}
