package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * Does not override isAvailable, so whether the option is offered is decided by BooleanSetting
 * alone.
 */
public final class IgnoreCrashes extends BooleanSetting {

    /**
     * Boolean setting stored under the key "ignoreCrashes".
     */
    public IgnoreCrashes() {
        super(R.drawable.ic_bug_report_black_24dp,
                R.string.option_title_ignore_crashes,
                R.string.option_summary_ignore_crashes,
                "ignoreCrashes");
    }
}
