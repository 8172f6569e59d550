/*
 * Action setting for a fingerprint tap, keyed "fingerprintTapAction" with a parameter key. Unlike
 * the long-tap variant it shows no warning; it only refuses first-time activation on devices older
 * than Android 6.0.
 */
package com.solrolix.appclone.keyaction;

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

@Since(version = "1.5.21")
@Experimental
@CloneOption
@RuntimeOption
@Permission({"android.permission.USE_FINGERPRINT", "android.permission.VIBRATE"})
public final class FingerprintTapAction extends ActionSetting {
    public FingerprintTapAction() {
        super(R.drawable.dup_0x7f0200dd, R.string.dup_0x7f0a02b0, "fingerprintTapAction", "fingerprintTapActionParam");
    }

    @Override
    public final void onActivate() {
        // An existing action can still be edited on any version. Only a NONE action on a device
        // below API 23 is blocked.
        if (settings.fingerprintTapAction != CloneSettings.Action.NONE || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onActivate();
        } else {
            // The OK button has no listener, so closing this dialog leaves the setting untouched.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dup_0x7f0a02b0)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
