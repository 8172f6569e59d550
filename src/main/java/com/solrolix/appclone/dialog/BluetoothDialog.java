package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Sets the Bluetooth state on start: not set (null), enabled or disabled.
 */
public final class BluetoothDialog extends OptionFieldsDialog {

    public BluetoothDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.bluetooth_state_not_set);
        // The first label stands for the null choice, which leaves the Bluetooth state unchanged.
        addTriState("bluetoothState", R.string.choice_ask, R.string.bluetooth_state_enable,
                R.string.bluetooth_state_disable);
    }
}
