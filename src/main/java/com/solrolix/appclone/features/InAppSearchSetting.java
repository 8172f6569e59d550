/*
 * Declares the disableInAppSearch on/off setting, built entirely by the BooleanSetting constructor
 * from an icon, a title string and 0 in the third slot.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.9")
@Experimental
@FeatureMarker
public final class InAppSearchSetting extends BooleanSetting {

    public InAppSearchSetting() {
        super(R.drawable.dup_0x7f020154, R.string.dup_0x7f0a02a1, 0, "disableInAppSearch");
    }
}
