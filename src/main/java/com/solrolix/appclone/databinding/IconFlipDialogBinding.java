package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.IconFlipDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/dup_0x7f040055.xml (variable "model").
 * The preview image is not bound; IconFlipDialog draws it.
 */
public class IconFlipDialogBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The preview is found by id at index 3 and is never bound here.
        sViewsWithIds.put(R.id.flip_preview, 3);
    }

    public final View root;
    public final CheckBox flipHorizontalCheck;
    public final CheckBox flipVerticalCheck;
    private IconFlipDialog.IconFlipModel mModel;
    private boolean mListenersSet;
    // 0x1, 0x2: model.flipIcon, model.flipVertically; 0x4: model; 0x8: all
    private long mDirtyFlags = -1;

    /**
     * flipIcon drives the horizontal box. The flipVertically field drives the other.
     */
    private final InverseBindingListener flipHorizontalCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.flipIcon != null)
                mModel.flipIcon.set(flipHorizontalCheck.isChecked());
        }
    };
    private final InverseBindingListener flipVerticalCheckChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mModel != null && mModel.flipVertically != null)
                mModel.flipVertically.set(flipVerticalCheck.isChecked());
        }
    };

    public IconFlipDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: flipIcon at 0 and flipVertically at 1.
        super(bindingComponent, root, 2);
        // 4 slots: the root, the two boxes, and the preview found through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.root = root;
        root.setTag(null);
        this.flipHorizontalCheck = (CheckBox) bindings[1];
        this.flipHorizontalCheck.setTag(null);
        this.flipVerticalCheck = (CheckBox) bindings[2];
        this.flipVerticalCheck.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(IconFlipDialog.IconFlipModel model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            setModel((IconFlipDialog.IconFlipModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Slots 0 and 1 set 0x1 and 0x2, matching the updateRegistration order below.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change during the pass leaves the binding pending.
            mDirtyFlags = 0;
        }
        final ObservableBoolean flipIcon = mModel != null ? mModel.flipIcon : null;
        final ObservableBoolean flipVertically = mModel != null ? mModel.flipVertically : null;
        // The slot numbers must match the flag comment and the onFieldChange bit shift.
        updateRegistration(0, flipIcon);
        updateRegistration(1, flipVertically);

        // A missing model or field reads as unchecked.
        BindingAdapters.setChecked(flipHorizontalCheck, flipIcon != null && flipIcon.get());
        BindingAdapters.setChecked(flipVerticalCheck, flipVertically != null && flipVertically.get());

        // Attached only after the first checked state is pushed, so the initial set does not write
        // back into the model.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(flipHorizontalCheck, flipHorizontalCheckChanged);
            BindingAdapters.setListener(flipVerticalCheck, flipVerticalCheckChanged);
        }
    }
}
