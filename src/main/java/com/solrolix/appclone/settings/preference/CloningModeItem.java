/*
 * A choice setting stored under "cloningMode" that offers every CloneSettings.CloningMode value,
 * with labels from a string array; isAvailable hides it whenever mergeOriginalClassesDex is set.
 */
package com.solrolix.appclone.settings.preference;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.Labels;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.12")
@Labels(names = {"com.facebook.orca", "com.weieyu.yalla", "it.sky.nowtv"})
public final class CloningModeItem extends BaseChoiceItem {
    public CloningModeItem() {
        super(R.drawable.dup_0x7f0200c9, R.string.dup_0x7f0a0299, "cloningMode", CloneSettings.CloningMode.values(), R.array.dup_0x7f0b0007);
    }

    @Override
    public final boolean isAvailable() {
        return !settings.mergeOriginalClassesDex;
    }
}
