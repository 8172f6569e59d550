/*
 * Declares an on/off setting keyed hideBluetoothMacAddress, built entirely by the BooleanSetting
 * constructor from an icon, a title string and 0 where other settings pass a second string.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.14")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class BluetoothMacSetting extends BooleanSetting {

    public BluetoothMacSetting() {
        super(R.drawable.dup_0x7f0200a6, R.string.dup_0x7f0a02c4, 0, "hideBluetoothMacAddress");
    }
}
