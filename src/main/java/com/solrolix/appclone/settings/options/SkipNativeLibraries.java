package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * A plain on/off option under the key "skipNativeLibraries"; it overrides nothing from
 * BooleanSetting.
 */
public final class SkipNativeLibraries extends BooleanSetting {

    /**
     * Boolean setting stored under the key "skipNativeLibraries".
     */
    public SkipNativeLibraries() {
        super(R.drawable.ic_folder,
                R.string.option_title_skip_native_libraries,
                R.string.option_summary_skip_native_libraries,
                "skipNativeLibraries");
    }
}
