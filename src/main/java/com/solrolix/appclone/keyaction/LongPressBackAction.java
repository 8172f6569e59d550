/*
 * Action setting for a long press of Back, stored under "longPressBackAction" with its parameter
 * in "longPressBackActionParam". It overrides nothing, so availability and activation come
 * entirely from ActionSetting.
 */
package com.solrolix.appclone.keyaction;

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
public final class LongPressBackAction extends ActionSetting {
    public LongPressBackAction() {
        super(R.drawable.dup_0x7f020097, R.string.dup_0x7f0a0306, "longPressBackAction", "longPressBackActionParam");
    }
}
