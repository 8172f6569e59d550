/*
 * Declares an on/off clone setting keyed "bringAppToFrontNotification" that adds no behaviour
 * beyond its BooleanSetting constructor call.
 */
package com.solrolix.appclone.keyaction;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.6")
@Experimental
@CloneOption
@RuntimeOption
public final class BringAppToFrontNotification extends BooleanSetting {
    public BringAppToFrontNotification() {
        // Passes 0 where sibling settings pass a second string resource id.
        super(R.drawable.dup_0x7f020096, R.string.dup_0x7f0a03b0, 0, "bringAppToFrontNotification");
    }
}
