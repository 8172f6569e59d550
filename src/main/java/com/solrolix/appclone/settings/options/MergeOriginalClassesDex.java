package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * isAvailable reports false in every cloning mode but DEFAULT. Unlike IgnoreUpdates, it leaves the
 * stored value as it is.
 */
public final class MergeOriginalClassesDex extends BooleanSetting {

    /**
     * Boolean setting stored under the key "mergeOriginalClassesDex".
     */
    public MergeOriginalClassesDex() {
        super(R.drawable.dup_0x7f0200c9,
                R.string.option_title_merge_original_classes_dex,
                R.string.option_summary_merge_original_classes_dex,
                "mergeOriginalClassesDex");
    }

    // Merging is offered with the default cloning mode only, as CloningModeItem is greyed while
    // merging is on.
    @Override
    public final boolean isAvailable() {
        return settings.cloningMode == CloneSettings.CloningMode.DEFAULT;
    }
}
