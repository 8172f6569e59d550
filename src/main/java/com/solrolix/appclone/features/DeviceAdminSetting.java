/*
 * Declares the disableDeviceAdmin on/off setting with an icon and two strings, and offers it only
 * while the shared disableCameras flag is off.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.FeatureMarker;

@FeatureMarker
public final class DeviceAdminSetting extends BooleanSetting {

    public DeviceAdminSetting() {
        super(R.drawable.dup_0x7f0200fc, R.string.dup_0x7f0a00b1, R.string.dup_0x7f0a00b0, "disableDeviceAdmin");
    }

    @Override
    public final boolean isAvailable() {
        return !settings.disableCameras;
    }
}
