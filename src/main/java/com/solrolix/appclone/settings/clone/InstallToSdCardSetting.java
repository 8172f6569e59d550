/*
 * Declares an on/off clone setting named "installToSdCard" with its icon, title and description
 * resources. It adds no behavior of its own.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.SettingMarker;

@SettingMarker
public final class InstallToSdCardSetting extends BooleanSetting {

    public InstallToSdCardSetting() {
        super(R.drawable.ic_sd_card,
                R.string.title_permission_install_to_sdcard,
                R.string.setting_permission_install_to_sdcard,
                "installToSdCard");
    }
}
