package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * A plain on/off option like LocalActivities, stored under its own key; availability is left to
 * BooleanSetting.
 */
public final class LocalBroadcastsServices extends BooleanSetting {

    /**
     * Boolean setting stored under the key "localBroadcastsServices".
     */
    public LocalBroadcastsServices() {
        super(R.drawable.dup_0x7f02011f,
                R.string.option_title_local_broadcasts_services,
                R.string.option_summary_local_broadcasts_services,
                "localBroadcastsServices");
    }
}
