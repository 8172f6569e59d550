/*
 * Tri-state Wi-Fi option kept in the nullable Boolean settings.wifiState: null leaves it to be
 * asked, true enables and false disables. getSummary turns that state into text. onClick opens
 * WifiStateDialog on the shared settings and calls notifyChanged once it is dismissed.
 */
package com.solrolix.appclone.setting.items;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.WifiStateDialog;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Permission;

@Experimental
@CloneOption
@ExtraOption
@Permission(value = {"android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE"})
public final class WifiItem extends BaseAction
{
    public WifiItem()
    {
        super(R.drawable.ic_wifi_black_24dp, R.string.wifi_state_not_set);
    }

    @Override
    public final Boolean isActive()
    {
        return settings.wifiState != null;
    }

    @Override
    public final CharSequence getSummary()
    {
        // The outer test guards against unboxing null. Through the dangling-else pairing, the last
        // branch belongs to the null check and returns choice_ask.
        if (settings.wifiState != null)
            if (settings.wifiState)
                return context.getString(R.string.wifi_state_enable);
            else
                return context.getString(R.string.wifi_state_disable);
        else
            return context.getString(R.string.choice_ask);
    }

    @Override
    public final void onClick()
    {
        new WifiStateDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public final void onDismiss(DialogInterface dialog)
                    {
                        // Fires on every close, whether or not wifiState was changed.
                        notifyChanged();
                    }
                })
                .show();
    }
}
