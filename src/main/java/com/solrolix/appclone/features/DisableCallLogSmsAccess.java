package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Plain on/off entry for disableCallLogSmsAccess; zero means no extra description string.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class DisableCallLogSmsAccess extends BooleanSetting {

    public DisableCallLogSmsAccess() {
        super(R.drawable.dup_0x7f020137, R.string.option_title_disable_call_log_sms_access, 0, "disableCallLogSmsAccess");
    }
}
