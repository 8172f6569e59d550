package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

/**
 * Plain on/off entry for muteMic, with both a title and a description string.
 */
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class MuteMic extends BooleanSetting {

    public MuteMic() {
        super(R.drawable.ic_volume_off_black_24dp, R.string.option_title_mute_mic, R.string.option_summary_mute_mic, "muteMic");
    }
}
