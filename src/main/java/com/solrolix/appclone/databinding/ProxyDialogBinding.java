package com.solrolix.appclone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.solrolix.appclone.BR;
import com.solrolix.appclone.dialog.ProxyDialog;

/**
 * Hand-written equivalent of the generated binding for res/layout/socks_proxy_dialog.xml (variable "data";
 * class name given by the layout's data element). Host, port and username are plain fields, the password an
 * ObservableField, the enabled switch an ObservableBoolean.
 */
public class ProxyDialogBinding extends ViewDataBinding {
    public final View root;
    public final EditText proxyHostEdit;
    public final EditText proxyPortEdit;
    public final EditText proxyUsernameEdit;
    public final EditText proxyPasswordEdit;
    public final Switch proxyEnabledSwitch;
    private ProxyDialog.ProxyData mData;
    private boolean mListenersSet;
    // 0x1: data.password; 0x2: data.proxyEnabled; 0x4: data; 0x8: all
    private long mDirtyFlags = -1;

    /**
     * Host, port and username are plain fields. These listeners keep them in step with the edits,
     * and nothing else is notified.
     */
    private final InverseBindingListener proxyHostEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null) mData.host = proxyHostEdit.getText().toString();
        }
    };
    private final InverseBindingListener proxyPortEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The port is kept as the raw text. It is not parsed or checked here.
            if (mData != null) mData.port = proxyPortEdit.getText().toString();
        }
    };
    private final InverseBindingListener proxyUsernameEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null) mData.username = proxyUsernameEdit.getText().toString();
        }
    };
    /**
     * The password goes through its ObservableField, so this write also triggers a rebind of this
     * binding.
     */
    private final InverseBindingListener proxyPasswordEditChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.password != null)
                mData.password.set(proxyPasswordEdit.getText().toString());
        }
    };
    private final InverseBindingListener proxyEnabledSwitchChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (mData != null && mData.proxyEnabled != null)
                mData.proxyEnabled.set(proxyEnabledSwitch.isChecked());
        }
    };

    public ProxyDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: password at 0 and proxyEnabled at 1. Host, port and username are
        // not observed.
        super(bindingComponent, root, 2);
        // 6 views: the root, then the four edits and the switch at indexes 1..5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, null, null);
        this.root = root;
        root.setTag(null);
        this.proxyHostEdit = (EditText) bindings[1];
        this.proxyHostEdit.setTag(null);
        this.proxyPortEdit = (EditText) bindings[2];
        this.proxyPortEdit.setTag(null);
        this.proxyUsernameEdit = (EditText) bindings[3];
        this.proxyUsernameEdit.setTag(null);
        this.proxyPasswordEdit = (EditText) bindings[4];
        this.proxyPasswordEdit.setTag(null);
        this.proxyEnabledSwitch = (Switch) bindings[5];
        this.proxyEnabledSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(ProxyDialog.ProxyData data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.data);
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
        if (variableId == BR.data) {
            setData((ProxyDialog.ProxyData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Slot 0 sets 0x1 (password) and slot 1 sets 0x2 (proxyEnabled).
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading so that a change during this pass keeps the binding dirty.
            mDirtyFlags = 0;
        }
        final ProxyDialog.ProxyData data = mData;
        final ObservableField<String> password = data != null ? data.password : null;
        final ObservableBoolean proxyEnabled = data != null ? data.proxyEnabled : null;
        // The slot order must match the flag comment. A null observable stops that slot.
        updateRegistration(0, password);
        updateRegistration(1, proxyEnabled);

        // Every rebind sets all five views from data, including the plain fields. That works only
        // because the listeners have already copied each edit into data.
        BindingAdapters.setText(proxyHostEdit, data != null ? data.host : null);
        BindingAdapters.setText(proxyPortEdit, data != null ? data.port : null);
        BindingAdapters.setText(proxyUsernameEdit, data != null ? data.username : null);
        BindingAdapters.setText(proxyPasswordEdit, password != null ? password.get() : null);
        // A missing data object or field shows the switch off.
        BindingAdapters.setChecked(proxyEnabledSwitch, proxyEnabled != null && proxyEnabled.get());

        // Attached after the first values are pushed, so the initial empty text is not written
        // back.
        if (!mListenersSet) {
            mListenersSet = true;
            BindingAdapters.setListener(proxyHostEdit, proxyHostEditChanged);
            BindingAdapters.setListener(proxyPortEdit, proxyPortEditChanged);
            BindingAdapters.setListener(proxyUsernameEdit, proxyUsernameEditChanged);
            BindingAdapters.setListener(proxyPasswordEdit, proxyPasswordEditChanged);
            BindingAdapters.setListener(proxyEnabledSwitch, proxyEnabledSwitchChanged);
        }
    }
}
