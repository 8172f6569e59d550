package com.solrolix.appclone.features;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class DisableAutoFill extends BooleanSetting {

    public DisableAutoFill() {
        super(R.drawable.dup_0x7f020112, R.string.option_title_disable_auto_fill, R.string.option_summary_disable_auto_fill, "disableAutoFill");
    }

    /**
     * Auto-fill exists from Android 8.0 (API 26); below that turning on only shows a notice.
     * Turning off always goes to the base toggle.
     */
    @Override
    public final void toggle() {
        if (!settings.disableAutoFill && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.option_title_disable_auto_fill)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "8.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        super.toggle();
    }
}
