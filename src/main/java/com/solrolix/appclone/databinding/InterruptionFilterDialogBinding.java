package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.InterruptionFilterDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f040048.xml (variable "model").
 * The model's fields are plain booleans: the check boxes write them back, nothing notifies.
 */
public class InterruptionFilterDialogBinding extends ViewDataBinding {
    public final View root;
    public final CheckBox alarmsOnlyCheck;
    public final CheckBox restoreFilterCheck;
    private InterruptionFilterDialog.InterruptionFilterModel mModel;
    private boolean mListenersSet;
    // 0x1: model; 0x2: all
    private long mDirtyFlags = -1;

    /**
     * Only writes the plain field. Nothing is notified, and no rebind follows.
     */
    private final InverseBindingListener alarmsOnlyCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null) mModel.filterEnabled = alarmsOnlyCheck.isChecked();
        }
    };
    private final InverseBindingListener restoreFilterCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null) mModel.restoreOnExit = restoreFilterCheck.isChecked();
        }
    };

    public InterruptionFilterDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots, because the model exposes only plain booleans.
        super(bindingComponent, root, 0);
        // 3 views: the root, alarmsOnlyCheck and restoreFilterCheck.
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.root = root;
        root.setTag(null);
        this.alarmsOnlyCheck = (CheckBox) bindings[1];
        this.alarmsOnlyCheck.setTag(null);
        this.restoreFilterCheck = (CheckBox) bindings[2];
        this.restoreFilterCheck.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(InterruptionFilterDialog.InterruptionFilterModel model) {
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
            setModel((InterruptionFilterDialog.InterruptionFilterModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so this is never a reason to rebind. Changes made to the model
        // elsewhere reach the boxes only through setModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, as in the other bindings.
            mDirtyFlags = 0;
        }
        final InterruptionFilterDialog.InterruptionFilterModel model = mModel;
        // No model means both boxes show unchecked.
        BindingAdapters.setChecked(alarmsOnlyCheck, model != null && model.filterEnabled);
        BindingAdapters.setChecked(restoreFilterCheck, model != null && model.restoreOnExit);

        // Attached after the first values are pushed, so the defaults are not copied into the
        // model.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(alarmsOnlyCheck, alarmsOnlyCheckChanged);
            BindingAdapters.setListener(restoreFilterCheck, restoreFilterCheckChanged);
        }
    }
}
