/*
 * Tri-state Bluetooth option stored in the nullable Boolean settings.bluetoothState: null leaves
 * the choice open, and true or false force enable or disable. isActive and getSummary read only
 * that field. onClick hands the settings object to BluetoothDialog and calls notifyChanged when it
 * is dismissed.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.BluetoothDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@ExtraOption
@Permission(value = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"})
public final class BluetoothItem extends BaseAction
{
    public BluetoothItem()
    {
        super(R.drawable.ic_bluetooth_black_24dp, R.string.bluetooth_state_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        return settings.bluetoothState != null;
    }

    @Override
    public final CharSequence getSummary()
    {
        // Null must be tested before the value is read, because unboxing a null Boolean throws.
        // Null yields the choice_ask text rather than either state.
        if (settings.bluetoothState != null)
            if (settings.bluetoothState)
                return context.getString(R.string.bluetooth_state_enable);
            else
                return context.getString(R.string.bluetooth_state_disable);
        else
            return context.getString(R.string.choice_ask);
    }

    @Override
    public final void onClick()
    {
        new BluetoothDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public final void onDismiss(DialogInterface dialog)
                    {
                        // Runs on every dismissal, including when the dialog leaves bluetoothState
                        // unchanged.
                        notifyChanged();
                    }
                })
                .show();
    }
}
