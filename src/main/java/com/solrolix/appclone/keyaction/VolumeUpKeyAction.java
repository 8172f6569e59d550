/*
 * Action setting for the volume-up key, keyed "volumeUpKeyAction" plus a parameter key.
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
public final class VolumeUpKeyAction extends ActionSetting {
    public VolumeUpKeyAction() {
        super(R.drawable.dup_0x7f020185, R.string.dup_0x7f0a04c4, "volumeUpKeyAction", "volumeUpKeyActionParam");
    }

    /**
     * Mirrors VolumeDownKeyAction: true only while the combined action is NONE. Nothing here stops
     * the up and down actions coexisting; only the combined action blocks them.
     */
    @Override
    public final boolean isAvailable() {
        return settings.volumeUpDownKeyAction == CloneSettings.Action.NONE;
    }
}
