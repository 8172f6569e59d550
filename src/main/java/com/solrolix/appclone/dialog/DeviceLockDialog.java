package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Edits the device identifiers the clone may run on, one per line; no lines allows every device.
 */
public final class DeviceLockDialog extends OptionFieldsDialog {

    public DeviceLockDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a03e1);
        addMessage(R.string.dialogs_device_lock_message);
        // Lines are trimmed and blank ones dropped on OK, so a field holding only spaces stores an
        // empty list.
        addLines("deviceLockDeviceIdentifiers", R.string.dialogs_device_lock_hint);
    }
}
