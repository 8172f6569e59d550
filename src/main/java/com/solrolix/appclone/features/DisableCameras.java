package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Plain on/off entry for disableCameras; DeviceAdminSetting is greyed while it is on.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class DisableCameras extends BooleanSetting {

    public DisableCameras() {
        super(R.drawable.dup_0x7f02013c, R.string.option_title_disable_cameras, 0, "disableCameras");
    }
}
