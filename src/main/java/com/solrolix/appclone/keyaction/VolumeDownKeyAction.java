/*
 * Action setting for the volume-down key, keyed "volumeDownKeyAction" plus a parameter key.
 */
package com.solrolix.appclone.keyaction;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.ActionSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.21")
@Experimental
@CloneOption
@RuntimeOption
public final class VolumeDownKeyAction extends ActionSetting {
    public VolumeDownKeyAction() {
        super(R.drawable.dup_0x7f020182, R.string.dup_0x7f0a04c2, "volumeDownKeyAction", "volumeDownKeyActionParam");
    }

    /**
     * Offered only while volumeUpDownKeyAction is NONE. VolumeUpDownKeyAction in turn requires
     * both single-key actions to be NONE, so a combined binding and a per-key binding exclude each
     * other.
     */
    @Override
    public final boolean isAvailable() {
        return settings.volumeUpDownKeyAction == CloneSettings.Action.NONE;
    }
}
