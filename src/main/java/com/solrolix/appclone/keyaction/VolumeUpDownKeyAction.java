/*
 * Action setting for the combined volume up/down binding, keyed "volumeUpDownKeyAction" with a
 * parameter key.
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
public final class VolumeUpDownKeyAction extends ActionSetting {
    public VolumeUpDownKeyAction() {
        super(R.drawable.dup_0x7f020183, R.string.dup_0x7f0a04c3, "volumeUpDownKeyAction", "volumeUpDownKeyActionParam");
    }

    /**
     * True only when both separate key actions are NONE. Example: volumeUpKeyAction set to any
     * action and volumeDownKeyAction NONE gives false until the up-key action is cleared.
     */
    @Override
    public final boolean isAvailable() {
        return settings.volumeUpKeyAction == CloneSettings.Action.NONE && settings.volumeDownKeyAction == CloneSettings.Action.NONE;
    }
}
