package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Turns hiding the Wi-Fi MAC address on or off; WifiMacSetting opens it for both.
 */
public final class WifiMacDialog extends OptionFieldsDialog {

    public WifiMacDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a02ca);
        addMessage(R.string.dup_0x7f0a02c9);
        addCheck("hideWifiMacAddress", R.string.dup_0x7f0a02ca);
    }
}
