/*
 * Boolean clone setting keyed "disableClearTextNetworking", not marked as a runtime option. It is
 * unavailable and forced off while all networking is disabled. Its toggle always lets the flag be
 * switched off, but it shows a dialog whenever someone tries to switch it on.
 */
package com.solrolix.appclone.network;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;

@CloneOption
public final class DisableClearTextNetworking extends BooleanSetting {
    public DisableClearTextNetworking() {
        super(R.drawable.dup_0x7f020117, R.string.dup_0x7f0a00aa, 0, "disableClearTextNetworking");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableAllNetworking;
    }

    @Override
    public final void toggle() {
        // Already on: the flag is turned off without any dialog.
        if (settings.disableClearTextNetworking) {
            super.toggle();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a00aa)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // On API 23 and later a notice is shown and super.toggle() runs at once, not after OK,
            // because the OK button has no listener.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a00aa)
                    .setMessage(R.string.dup_0x7f0a00a9)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            super.toggle();
        }
    }

    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        // Clears the flag whenever disableAllNetworking is true at the time this hook runs.
        if (settings.disableAllNetworking) {
            settings.disableClearTextNetworking = false;
        }
    }
}
