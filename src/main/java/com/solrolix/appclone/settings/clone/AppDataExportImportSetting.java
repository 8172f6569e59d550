/*
 * Declares an on/off clone setting named "appDataExportImport" with its icon, title and
 * description resources. It adds no behavior beyond BooleanSetting, and its annotations mark it as
 * experimental and tag a version.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.settings.core.SettingMarker;

@SettingMarker
@Experimental
@Since(version = "1.4.6")
public final class AppDataExportImportSetting extends BooleanSetting {

    public AppDataExportImportSetting() {
        super(R.drawable.ic_import_export,
                R.string.title_appdata_export_import,
                R.string.setting_appdata_export_import,
                "appDataExportImport");
    }
}
