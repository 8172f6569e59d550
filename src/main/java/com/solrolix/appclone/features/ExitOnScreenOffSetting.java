/*
 * Declares the exitAppOnScreenOff setting but replaces the plain flip with a dialog on every
 * toggle. The dialog is handed the shared settings, and this entry refreshes once the dialog is
 * dismissed.
 */
package com.solrolix.appclone.features;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ScreenOffDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.15")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class ExitOnScreenOffSetting extends BooleanSetting {

    public ExitOnScreenOffSetting() {
        super(R.drawable.dup_0x7f020142, R.string.dup_0x7f0a00f1, 0, "exitAppOnScreenOff");
    }

    @Override
    public final void toggle() {
        // super.toggle() is never called, whether the value is on or off, so any change to it is
        // left to ScreenOffDialog.
        new ScreenOffDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        refresh();
                    }
                })
                .show();
    }
}
