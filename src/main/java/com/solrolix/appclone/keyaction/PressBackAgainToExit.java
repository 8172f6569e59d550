/*
 * Boolean clone setting keyed "pressBackAgainToExit", the counterpart of ConfirmExit.
 */
package com.solrolix.appclone.keyaction;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;

@Experimental
@CloneOption
@RuntimeOption
public final class PressBackAgainToExit extends BooleanSetting {
    public PressBackAgainToExit() {
        super(R.drawable.dup_0x7f020097, R.string.dup_0x7f0a0205, R.string.dup_0x7f0a0204, "pressBackAgainToExit");
    }

    /**
     * Enabling this flag clears confirmExit after the superclass runs, and ConfirmExit clears this
     * flag in return. The last one switched on wins, and these hooks never leave both set.
     */
    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        if (settings.pressBackAgainToExit) {
            settings.confirmExit = false;
        }
    }
}
