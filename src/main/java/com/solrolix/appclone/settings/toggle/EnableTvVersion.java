/*
 * On/off setting for the enableTvVersion field of CloneSettings, with fixed icon, title and
 * summary resources; all its behaviour comes from BooleanSetting.
 */
package com.solrolix.appclone.settings.toggle;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.18")
public final class EnableTvVersion extends BooleanSetting {
    public EnableTvVersion() {
        super(R.drawable.dup_0x7f020178, R.string.dup_0x7f0a00da, R.string.dup_0x7f0a00d9, "enableTvVersion");
    }
}
