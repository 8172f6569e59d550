package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * IgnoreUpdates reads settings.hideFromClonedApps: while that is true, it reports itself
 * unavailable and sets ignoreUpdates.
 */
public final class HideFromClonedApps extends BooleanSetting {

    /**
     * Boolean setting stored under the key "hideFromClonedApps".
     */
    public HideFromClonedApps() {
        super(R.drawable.ic_invisible_24dp,
                R.string.option_title_hide_from_cloned_apps,
                R.string.option_summary_hide_from_cloned_apps,
                "hideFromClonedApps");
    }
}
