package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * Offered whenever BooleanSetting allows; no other setting is read or written when its
 * availability is checked.
 */
public final class SafeMode extends BooleanSetting {

    /**
     * Boolean setting stored under the key "safeMode".
     */
    public SafeMode() {
        super(R.drawable.ic_safe_update,
                R.string.option_title_safe_mode,
                R.string.option_summary_safe_mode,
                "safeMode");
    }
}
