package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Sets the Wi-Fi state on start: not set (null), enabled or disabled.
 */
public final class WifiStateDialog extends OptionFieldsDialog {

    public WifiStateDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.wifi_state_not_set);
        addTriState("wifiState", R.string.choice_ask, R.string.wifi_state_enable, R.string.wifi_state_disable);
    }
}
