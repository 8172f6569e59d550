/*
 * Declares an on/off setting named "preserveExpansionFiles" with its icon, title and description
 * resources. It is tagged with a version and relies entirely on BooleanSetting.
 */
package com.solrolix.appclone.settings.clone;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.0")
public final class PreserveExpansionFilesSetting extends BooleanSetting {

    public PreserveExpansionFilesSetting() {
        super(R.drawable.ic_keep_version,
                R.string.title_preserve_expansion_files,
                R.string.setting_preserve_expansion_files,
                "preserveExpansionFiles");
    }
}
