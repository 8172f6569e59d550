package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Plain on/off entry for randomizeBuildProps, with both a title and a description string.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class RandomizeBuildProps extends BooleanSetting {

    /**
     * No onApply override: unlike PreventScreenshots, turning this on changes no other setting.
     */
    public RandomizeBuildProps() {
        super(R.drawable.dup_0x7f02012e, R.string.option_title_randomize_build_props, R.string.option_summary_randomize_build_props, "randomizeBuildProps");
    }
}
