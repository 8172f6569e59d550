package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.TaskerDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f040051.xml (variable "model").
 * Both task names are plain fields written back by the text fields.
 */
public class TaskerDialogBinding extends ViewDataBinding {
    public final View root;
    public final EditText taskerStartEdit;
    public final EditText taskerStopEdit;
    private TaskerDialog.TaskerModel mModel;
    private boolean mListenersSet;
    // 0x1: model; 0x2: all
    private long mDirtyFlags = -1;

    private final InverseBindingListener taskerStartEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // An empty field stores "", not null.
            if (mModel != null) mModel.startTaskName = taskerStartEdit.getText().toString();
        }
    };
    private final InverseBindingListener taskerStopEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null) mModel.stopTaskName = taskerStopEdit.getText().toString();
        }
    };

    public TaskerDialogBinding(DataBindingComponent bindingComponent, View root) {
        // No observed slots: the task names are plain fields. A change made to them in code shows
        // only after setModel or invalidateAll.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, null, null);
        this.root = root;
        root.setTag(null);
        this.taskerStartEdit = (EditText) bindings[1];
        this.taskerStartEdit.setTag(null);
        this.taskerStopEdit = (EditText) bindings[2];
        this.taskerStopEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(TaskerDialog.TaskerModel model) {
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
            setModel((TaskerDialog.TaskerModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final TaskerDialog.TaskerModel model = mModel;
        // Without a model both fields get null.
        BindingAdapters.setText(taskerStartEdit, model != null ? model.startTaskName : null);
        BindingAdapters.setText(taskerStopEdit, model != null ? model.stopTaskName : null);

        // Attached once, after the first values are written.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(taskerStartEdit, taskerStartEditChanged);
            BindingAdapters.setListener(taskerStopEdit, taskerStopEditChanged);
        }
    }
}
