package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.ItemMarker;

/**
 * Plain boolean setting stored under "launchFromBrowser".
 */
@ItemMarker
public final class LaunchFromBrowser extends BooleanSetting {

    /**
     * The last argument is the storage key; changing it leaves values saved under
     * "launchFromBrowser" unread.
     */
    public LaunchFromBrowser() {
        super(
                R.drawable.dup_0x7f020115,
                R.string.pref_title_launch_from_browser,
                R.string.pref_title_launch_from_browser_desc,
                "launchFromBrowser"
        );
    }
}
