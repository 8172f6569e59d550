package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * The only option here that writes another setting from isAvailable; every other override only
 * reads.
 */
public final class IgnoreUpdates extends BooleanSetting {

    /**
     * Boolean setting stored under the key "ignoreUpdates".
     */
    public IgnoreUpdates() {
        super(R.drawable.ic_keep_version,
                R.string.option_title_ignore_updates,
                R.string.option_summary_ignore_updates,
                "ignoreUpdates");
    }

    /**
     * A clone hidden from the cloned apps gets no update notifications either: reading the state
     * then also sets ignoreUpdates, which the update check reads from the clone.
     */
    @Override
    public final boolean isAvailable() {
        if (settings.hideFromClonedApps) {
            // Nothing resets this when hideFromClonedApps is turned off later, so ignoreUpdates
            // stays true until changed elsewhere.
            settings.ignoreUpdates = true;
            return false;
        }
        return true;
    }
}
