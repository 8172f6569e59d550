package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Entry unavailable while the fake calculator is on, as FakeCalculatorSetting is while this is on.
 */
@Experimental
@FeatureMarker
public final class StealthMode extends BooleanSetting {

    public StealthMode() {
        super(R.drawable.dup_0x7f0200a0, R.string.option_title_stealth_mode, R.string.option_summary_stealth_mode, "stealthMode");
    }

    @Override
    public final boolean isAvailable() {
        // Only the fake calculator setting makes this unavailable; the stored stealthMode value is
        // not changed here.
        return !settings.fakeCalculator;
    }
}
