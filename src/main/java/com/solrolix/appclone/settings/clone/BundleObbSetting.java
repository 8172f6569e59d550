/*
 * Declares an on/off clone setting named "bundleObb" with its icon, title and description
 * resources. It is marked experimental and relies entirely on BooleanSetting.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingMarker;

@SettingMarker
@Experimental
public final class BundleObbSetting extends BooleanSetting {

    public BundleObbSetting() {
        super(R.drawable.ic_obb_bundle,
                R.string.title_permission_bundle_obb,
                R.string.setting_permission_bundle_obb,
                "bundleObb");
    }
}
