package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class AutoRemoveFromRecents extends BooleanSetting {

    public AutoRemoveFromRecents() {
        super(R.drawable.dup_0x7f0200c3, R.string.option_title_auto_remove_from_recents, R.string.option_summary_auto_remove_from_recents, "autoRemoveFromRecents");
    }

    /**
     * Like ExcludeFromRecentsSetting, reading the state also clears autoRemoveFromRecents where it
     * has no effect: an app kept out of the recent apps, a floating or a free-form window.
     */
    @Override
    public final boolean isAvailable() {
        if (settings.excludeFromRecents || settings.floatingApp || settings.freeFormWindow) {
            settings.autoRemoveFromRecents = false;
            return false;
        }
        return true;
    }
}
