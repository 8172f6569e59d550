/*
 * Declares the disableLogcatLogging on/off setting, built entirely by the BooleanSetting
 * constructor from an icon and two strings, marked experimental and tagged with both feature
 * markers.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.2")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class LogcatLoggingSetting extends BooleanSetting {

    public LogcatLoggingSetting() {
        super(R.drawable.dup_0x7f0200f1, R.string.dup_0x7f0a03eb, R.string.dup_0x7f0a03ea, "disableLogcatLogging");
    }
}
