/*
 * Declares the hideSimOperatorInfo on/off setting, built entirely by the BooleanSetting
 * constructor from an icon and two strings, and marked experimental.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.17")
@Experimental
@FeatureMarker
public final class SimOperatorSetting extends BooleanSetting {

    public SimOperatorSetting() {
        super(R.drawable.dup_0x7f02012e, R.string.dup_0x7f0a0418, R.string.dup_0x7f0a0417, "hideSimOperatorInfo");
    }
}
