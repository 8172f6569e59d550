/*
 * Boolean clone setting keyed "disableMobileData", unavailable and forced off while all networking
 * is disabled. Unlike the other network toggles it never blocks a change on old Android versions.
 * It always calls super.toggle() first and only varies the notice shown afterwards. Through
 * @Permission it declares Wi-Fi state, network state and overlay window permissions.
 */
package com.solrolix.appclone.network;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Permission;
import com.solrolix.appclone.settings.core.RuntimeOption;

import util.appcompat.DismissibleAlertDialog;

@Experimental
@CloneOption
@RuntimeOption
@Permission({"android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.SYSTEM_ALERT_WINDOW"})
public final class DisableMobileData extends BooleanSetting {
    public DisableMobileData() {
        super(R.drawable.dup_0x7f02018a, R.string.dup_0x7f0a00b3, R.string.dup_0x7f0a00b2, "disableMobileData");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }

    @Override
    public final void toggle() {
        // Toggling happens unconditionally; the dialogs that follow are informational and have no
        // listeners.
        super.toggle();
        if (settings.disableMobileData) {
            // Below API 21 a plain dialog joins two string resources with a blank line. The second
            // is the same message the newer branch shows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.dup_0x7f0a00b3)
                        .setMessage(context.getString(R.string.dup_0x7f0a00b4) + "\n\n" + context.getString(R.string.dup_0x7f0a0459))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                // From API 21 that message alone appears in a DismissibleAlertDialog keyed
                // "disable_mobile_data_info".
                new DismissibleAlertDialog(context, "disable_mobile_data_info", R.string.dup_0x7f0a015e)
                        .setTitle(R.string.dup_0x7f0a00b3)
                        .setMessage(R.string.dup_0x7f0a0459)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        // When disableAllNetworking is true this hook forces the flag back to false.
        if (settings.disableAllNetworking) {
            settings.disableMobileData = false;
        }
    }
}
