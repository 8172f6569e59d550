package com.solrolix.appclone.settings.options;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * The stored key ends in "Options", unlike the class name, so any lookup of this value must use
 * the key exactly as written.
 */
public final class DisableRuntimeModding extends BooleanSetting {

    /**
     * Boolean setting stored under the key "disableRuntimeModdingOptions".
     */
    public DisableRuntimeModding() {
        super(R.drawable.ic_runtime_modding_options,
                R.string.option_title_disable_runtime_modding,
                R.string.option_summary_disable_runtime_modding,
                "disableRuntimeModdingOptions");
    }
}
