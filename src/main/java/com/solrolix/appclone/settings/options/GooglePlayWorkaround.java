package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * Uses the generic settings icon; title, summary and key are its own, and availability is left to
 * BooleanSetting.
 */
public final class GooglePlayWorkaround extends BooleanSetting {

    /**
     * Boolean setting stored under the key "googlePlayWorkaround".
     */
    public GooglePlayWorkaround() {
        super(R.drawable.ic_settings_black_24dp,
                R.string.option_title_google_play_workaround,
                R.string.option_summary_google_play_workaround,
                "googlePlayWorkaround");
    }
}
