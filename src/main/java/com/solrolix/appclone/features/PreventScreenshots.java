package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * On/off entry for preventScreenshots; it and AllowScreenshotsOption exclude each other.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class PreventScreenshots extends BooleanSetting {

    public PreventScreenshots() {
        super(R.drawable.dup_0x7f020107, R.string.option_title_prevent_screenshots, R.string.option_summary_prevent_screenshots, "preventScreenshots");
    }

    @Override
    public void onApply() {
        // super.onApply() runs before the check. Turning prevention off leaves allowScreenshots as
        // it is; only turning it on clears it.
        super.onApply();
        // Preventing screenshots turns allowing them off; the two cannot both hold.
        if (settings.preventScreenshots) {
            settings.allowScreenshots = false;
        }
    }
}
