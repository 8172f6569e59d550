/*
 * Declares the excludeFromRecents on/off setting and makes its availability depend on the window
 * mode held in the shared settings.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.FeatureMarker;

@FeatureMarker
public final class ExcludeFromRecentsSetting extends BooleanSetting {

    public ExcludeFromRecentsSetting() {
        super(R.drawable.dup_0x7f0200c3, R.string.dup_0x7f0a00ec, 0, "excludeFromRecents");
    }

    @Override
    public final boolean isAvailable() {
        // Unavailable for floating or free-form windows; the flag is cleared in that case
        if (settings.floatingApp | settings.freeFormWindow) {
            // This availability check also writes to settings, so calling it is not free of side
            // effects.
            settings.excludeFromRecents = false;
            return false;
        }
        return true;
    }
}
