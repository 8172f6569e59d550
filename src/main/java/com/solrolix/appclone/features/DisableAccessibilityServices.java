package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Plain on/off entry for disableAccessibilityServices, with both a title and a description string.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class DisableAccessibilityServices extends BooleanSetting {

    public DisableAccessibilityServices() {
        super(R.drawable.ic_touch_app_black_24dp, R.string.option_title_disable_accessibility_services, R.string.option_summary_disable_accessibility_services, "disableAccessibilityServices");
    }
}
