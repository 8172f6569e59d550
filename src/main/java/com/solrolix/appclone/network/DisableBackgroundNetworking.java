/*
 * Boolean clone setting keyed "disableBackgroundNetworking" that depends on disableAllNetworking.
 * While all networking is disabled, it reports unavailable and forces itself off. Its toggle
 * applies the same below-5.0 block and post-enable info dialog as DisableAllNetworking.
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
public final class DisableBackgroundNetworking extends BooleanSetting {
    public DisableBackgroundNetworking() {
        super(R.drawable.dup_0x7f0200c5, R.string.dup_0x7f0a00a8, R.string.dup_0x7f0a00a7, "disableBackgroundNetworking");
    }

    /**
     * Follows the same availability rule as the other network settings: true only while
     * disableAllNetworking is false.
     */
    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }

    @Override
    public final void toggle() {
        // Switching off is always allowed. Switching on below API 21 shows a dialog with "5.0"
        // formatted into its message, then returns without calling super.toggle().
        if (!settings.disableBackgroundNetworking && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a00a8)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "5.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        super.toggle();
        // The dialog keyed "disable_background_networking_info" follows only a toggle that leaves
        // the flag true.
        if (settings.disableBackgroundNetworking) {
            new DismissibleAlertDialog(context, "disable_background_networking_info", R.string.dup_0x7f0a015e)
                    .setTitle(R.string.dup_0x7f0a00a8)
                    .setMessage(R.string.dup_0x7f0a0459)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        // If disableAllNetworking is true when this hook runs, this flag is forced false, so an
        // earlier value does not survive alongside it.
        if (settings.disableAllNetworking) {
            settings.disableBackgroundNetworking = false;
        }
    }
}
