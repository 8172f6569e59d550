/*
 * Declares the incognitoKeyboard on/off setting, built entirely by the BooleanSetting constructor
 * from an icon and two strings, marked experimental and tagged with both feature markers.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.18")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class IncognitoKeyboardSetting extends BooleanSetting {

    public IncognitoKeyboardSetting() {
        super(R.drawable.dup_0x7f020112, R.string.dup_0x7f0a02d2, R.string.dup_0x7f0a02d1, "incognitoKeyboard");
    }
}
