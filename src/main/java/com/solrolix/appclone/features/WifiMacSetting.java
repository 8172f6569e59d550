/*
 * Declares the hideWifiMacAddress setting and replaces every toggle with WifiMacDialog, which is
 * handed the shared settings. The entry refreshes once the dialog is dismissed.
 */
package com.solrolix.appclone.features;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.WifiMacDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.15")
@Experimental
@FeatureMarker
public final class WifiMacSetting extends BooleanSetting {

    public WifiMacSetting() {
        super(R.drawable.dup_0x7f020129, R.string.dup_0x7f0a02ca, R.string.dup_0x7f0a02c9, "hideWifiMacAddress");
    }

    @Override
    public final void toggle() {
        // super.toggle() is never called here, whatever the current value, so any change is left
        // to the dialog.
        new WifiMacDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        refresh();
                    }
                })
                .show();
    }
}
