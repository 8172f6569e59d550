package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * The summary id is 0, which is never a valid resource id, so this option has no summary string.
 */
public final class HideGooglePlayServices extends BooleanSetting {

    /**
     * Boolean setting stored under the key "hideGooglePlayServices".
     */
    public HideGooglePlayServices() {
        super(R.drawable.ic_invisible_24dp,
                R.string.option_title_hide_google_play_services,
                0,
                "hideGooglePlayServices");
    }
}
