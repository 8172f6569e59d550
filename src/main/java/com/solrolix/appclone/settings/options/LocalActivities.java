package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * A plain on/off option with no availability rule of its own; the drawable name is used as it
 * stands.
 */
public final class LocalActivities extends BooleanSetting {

    /**
     * Boolean setting stored under the key "localActivities".
     */
    public LocalActivities() {
        super(R.drawable.dup_0x7f020114,
                R.string.option_title_local_activities,
                R.string.option_summary_local_activities,
                "localActivities");
    }
}
