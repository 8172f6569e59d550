package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Permission;

/**
 * Unlocking with a fingerprint only applies to something locked: the entry is available while
 * password protection or stealth mode is on.
 */
@Experimental
@FeatureMarker
@Permission("android.permission.USE_FINGERPRINT")
public final class StealthModeUseFingerprint extends BooleanSetting {

    public StealthModeUseFingerprint() {
        super(R.drawable.dup_0x7f0200dd, R.string.option_title_stealth_mode_use_fingerprint, R.string.option_summary_stealth_mode_use_fingerprint, "stealthModeUseFingerprint");
    }

    @Override
    public final boolean isAvailable() {
        // Either lock is enough. With both off, the entry is unavailable, but its stored value is
        // not cleared here.
        return settings.passwordProtectApp || settings.stealthMode;
    }
}
