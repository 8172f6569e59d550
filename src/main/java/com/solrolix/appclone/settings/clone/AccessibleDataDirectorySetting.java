/*
 * Shows whether a clone's private data directory is accessible, and its description includes that
 * directory's path. Turning it on is gated. onActivate hands off to the base toggle only when the
 * flag is already set or cloneInfo reports that the data can be accessed. Otherwise it shows a
 * warning.
 */
package com.solrolix.appclone.settings.clone;

import android.annotation.SuppressLint;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RestrictedSetting;
import com.solrolix.appclone.settings.core.SettingMarker;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.MessageHelper;

@RestrictedSetting
@SettingMarker
@Experimental
@Since(version = "1.5.18")
public final class AccessibleDataDirectorySetting extends BooleanSetting {

    public AccessibleDataDirectorySetting() {
        super(R.drawable.ic_access_data,
                R.string.title_accessible_data_directory,
                0,
                "accessibleDataDirectory");
    }

    @Override
    @SuppressLint("SdCardPath")
    public CharSequence getDescription() {
        // Example: a clone package named com.example.clone gives /data/data/com.example.clone as
        // the format argument.
        return context.getString(R.string.summary_accessible_data_directory,
                "/data/data/" + cloneInfo.getClonePackageName());
    }

    @Override
    public void onActivate() {
        if (settings.accessibleDataDirectory || cloneInfo.canAccessData()) {
            super.onActivate();
        } else {
            MessageHelper.showMessage(MainActivity.getInstance(), R.string.warning_accessible_data_directory);
        }
    }
}
