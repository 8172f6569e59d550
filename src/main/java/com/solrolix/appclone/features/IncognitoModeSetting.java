/*
 * Declares the incognitoMode setting and puts a dialog in front of switching it on, while
 * switching it off uses the inherited toggle. The dialog is handed the shared settings object, and
 * the entry refreshes when the dialog is dismissed.
 */
package com.solrolix.appclone.features;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.IncognitoModeDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.12")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class IncognitoModeSetting extends BooleanSetting {

    public IncognitoModeSetting() {
        super(R.drawable.dup_0x7f020107, R.string.dup_0x7f0a011a, R.string.dup_0x7f0a0119, "incognitoMode");
    }

    @Override
    public final void toggle() {
        // Off to on opens IncognitoModeDialog instead of calling super.toggle(), leaving any
        // change to the dialog; on to off flips the value directly.
        if (!settings.incognitoMode) {
            new IncognitoModeDialog(context, settings)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialogInterface) {
                            refresh();
                        }
                    })
                    .show();
        } else super.toggle();
    }
}
