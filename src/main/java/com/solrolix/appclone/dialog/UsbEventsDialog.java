package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Disables the USB host and accessory mode events for the clone.
 */
public final class UsbEventsDialog extends OptionFieldsDialog {

    public UsbEventsDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a03f4);
        addCheck("disableUsbHostModeEvents", R.string.dialogs_disable_usb_host_events);
        addCheck("disableUsbAccessoryModeEvents", R.string.dialogs_disable_usb_accessory_events);
    }
}
