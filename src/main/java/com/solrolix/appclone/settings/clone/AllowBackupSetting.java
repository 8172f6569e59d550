/*
 * Declares a choice setting named "allowBackup" that offers the CloneSettings.AllowBackup enum
 * values, with labels from R.array.allow_backup_settings. All behavior comes from BaseChoiceItem.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.SettingMarker;

@SettingMarker
public final class AllowBackupSetting extends BaseChoiceItem {

    public AllowBackupSetting() {
        super(R.drawable.ic_data,
                R.string.title_allow_backup,
                "allowBackup",
                CloneSettings.AllowBackup.values(),
                R.array.allow_backup_settings);
    }
}
