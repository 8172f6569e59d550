/*
 * Declares the disablePermissionPrompts setting and shows a notice before switching it on. Below
 * Android 6.0 the notice is all that happens; otherwise an explanation is shown and the value is
 * toggled. Switching it off skips both dialogs and toggles directly.
 */
package com.solrolix.appclone.features;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.13")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class PermissionPromptsSetting extends BooleanSetting {

    public PermissionPromptsSetting() {
        super(R.drawable.dup_0x7f020163, R.string.dup_0x7f0a03ef, R.string.dup_0x7f0a03ee, "disablePermissionPrompts");
    }

    @Override
    public final void toggle() {
        if (!settings.disablePermissionPrompts) {
            // Requires Android 6.0 (API 23); below that only a notice is shown and nothing is toggled
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The message string is formatted with "6.0" as its argument, and the OK button
                // has no listener, so it only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.dup_0x7f0a03ef)
                        .setMessage(context.getString(R.string.dup_0x7f0a01ea, "6.0"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            } else {
                // The message is two strings joined by a blank line; show() does not block, so
                // super.toggle() runs right away, not after the user taps OK.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.dup_0x7f0a03ef)
                        .setMessage(context.getString(R.string.dup_0x7f0a03ec)
                                + "\n\n" + context.getString(R.string.dup_0x7f0a03ed))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        super.toggle();
    }
}
