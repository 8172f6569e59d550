/*
 * Declares an experimental on/off clone setting stored under the key "backAlwaysFinishes", giving
 * BooleanSetting one icon and two string resources; it overrides nothing, so all of its behaviour
 * comes from the superclass.
 */
package com.solrolix.appclone.keyaction;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.21")
@Experimental
@CloneOption
@RuntimeOption
public final class BackAlwaysFinishes extends BooleanSetting {
    public BackAlwaysFinishes() {
        super(R.drawable.dup_0x7f02009c, R.string.dup_0x7f0a03ab, R.string.dup_0x7f0a03aa, "backAlwaysFinishes");
    }
}
