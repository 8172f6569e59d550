/*
 * Boolean clone setting keyed "confirmExit" that keeps itself and pressBackAgainToExit from both
 * being on.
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
public final class ConfirmExit extends BooleanSetting {
    public ConfirmExit() {
        super(R.drawable.dup_0x7f020097, R.string.dup_0x7f0a0091, R.string.dup_0x7f0a0090, "confirmExit");
    }

    /**
     * After the superclass handles the change, turning this flag on clears pressBackAgainToExit.
     * PressBackAgainToExit does the reverse, so these hooks never leave both flags true.
     */
    @Override
    public final void onSettingChanged() {
        super.onSettingChanged();
        if (settings.confirmExit) {
            settings.pressBackAgainToExit = false;
        }
    }
}
