package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.ItemMarker;

/**
 * Plain boolean setting stored under "logcatViewer".
 */
@ItemMarker
public final class LogcatViewer extends BooleanSetting {

    /**
     * The last argument is the storage key; changing it leaves values saved under "logcatViewer"
     * unread.
     */
    public LogcatViewer() {
        super(
                R.drawable.ic_bug_report_black_24dp,
                R.string.pref_title_logcat_viewer,
                R.string.pref_title_logcat_viewer_desc,
                "logcatViewer"
        );
    }
}
