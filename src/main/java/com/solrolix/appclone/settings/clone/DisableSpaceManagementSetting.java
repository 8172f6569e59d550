/*
 * Declares an on/off clone setting named "disableSpaceManagement" with its icon, title and
 * description resources. It relies entirely on BooleanSetting for its behavior.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.SettingMarker;

@SettingMarker
public final class DisableSpaceManagementSetting extends BooleanSetting {

    public DisableSpaceManagementSetting() {
        super(R.drawable.ic_space_management,
                R.string.title_permission_disable_space_management,
                R.string.setting_permission_disable_space_management,
                "disableSpaceManagement");
    }
}
