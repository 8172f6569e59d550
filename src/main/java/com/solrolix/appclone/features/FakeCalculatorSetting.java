/*
 * Declares the fakeCalculator setting, which is hidden while password protection or stealth mode
 * is on. Switching it on goes through a dialog; switching it off uses the inherited toggle.
 */
package com.solrolix.appclone.features;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.FakeCalculatorDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.15")
@Experimental
@FeatureMarker
public final class FakeCalculatorSetting extends BooleanSetting {

    public FakeCalculatorSetting() {
        super(R.drawable.dup_0x7f0200ad, R.string.dup_0x7f0a0400, R.string.dup_0x7f0a03ff, "fakeCalculator");
    }

    @Override
    public final boolean isAvailable() {
        // Both flags must be false; either one being on makes the entry unavailable.
        return !settings.passwordProtectApp && !settings.stealthMode;
    }

    @Override
    public final void toggle() {
        // Off to on opens FakeCalculatorDialog with the settings and refreshes on dismiss; on to
        // off calls super.toggle() directly.
        if (!settings.fakeCalculator) {
            new FakeCalculatorDialog(context, settings)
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
