/*
 * Action setting for a fingerprint long tap, stored under an action key and a parameter key.
 * Activation goes through onActivate. When an action is already chosen, it passes straight to the
 * superclass. Otherwise, first-time setup depends on the Android version.
 */
package com.solrolix.appclone.keyaction;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.ActionSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Permission;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

import util.appcompat.DismissibleAlertDialog;

@Since(version = "1.5.21")
@Experimental
@CloneOption
@RuntimeOption
@Permission({"android.permission.USE_FINGERPRINT", "android.permission.VIBRATE"})
public final class FingerprintLongTapAction extends ActionSetting {
    public FingerprintLongTapAction() {
        super(R.drawable.dup_0x7f0200dd, R.string.dup_0x7f0a02af, "fingerprintLongTapAction", "fingerprintLongTapActionParam");
    }

    @Override
    public final void onActivate() {
        // When an action other than NONE is already set, the warning and the version check are
        // both skipped.
        if (settings.fingerprintLongTapAction != CloneSettings.Action.NONE) {
            super.onActivate();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new DismissibleAlertDialog(context, "fingerprint_long_tap_action_warning", R.string.dup_0x7f0a015e)
                    .setTitle(R.string.dup_0x7f0a02af)
                    .setMessage(R.string.dup_0x7f0a0331)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The qualified super reaches ActionSetting.onActivate from inside the
                            // anonymous listener; a plain super there would name the listener's
                            // own superclass.
                            FingerprintLongTapAction.super.onActivate();
                        }
                    })
                    .show();
        } else {
            // Below 6.0 with no action set, only an informational dialog appears, with "6.0"
            // formatted into its message, and activation does not happen.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a02af)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
