/*
 * Boolean clone setting keyed "disableAllNetworking" that the other network settings consult.
 * Several of them report unavailable while it is true, and some clear their own flags in
 * onSettingChanged. Its toggle refuses to turn the flag on below Android 5.0, and it shows an info
 * dialog after the flag ends up on.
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
@Permission("android.permission.ACCESS_NETWORK_STATE")
public final class DisableAllNetworking extends BooleanSetting {
    public DisableAllNetworking() {
        super(R.drawable.dup_0x7f0200c5, R.string.dup_0x7f0a00a4, 0, "disableAllNetworking");
    }

    @Override
    public final void toggle() {
        // Only enabling is blocked on devices below API 21; a flag that is already set can still
        // be switched off there.
        if (!settings.disableAllNetworking && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a00a4)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "5.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            // Returning here skips super.toggle(), so the stored value stays false.
            return;
        }
        super.toggle();
        // Checked after super.toggle(), so the info dialog follows only a toggle that left the
        // flag true.
        if (settings.disableAllNetworking) {
            new DismissibleAlertDialog(context, "disable_all_networking_info", R.string.dup_0x7f0a015e)
                    .setTitle(R.string.dup_0x7f0a00a4)
                    .setMessage(R.string.dup_0x7f0a0459)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
