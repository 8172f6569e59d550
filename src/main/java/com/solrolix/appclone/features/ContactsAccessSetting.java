/*
 * Declares an on/off setting keyed disableContactsAccess, built entirely by the BooleanSetting
 * constructor from an icon, a title string and 0 where other settings pass a second string.
 */
package com.solrolix.appclone.features;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.7")
@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class ContactsAccessSetting extends BooleanSetting {

    public ContactsAccessSetting() {
        super(R.drawable.dup_0x7f020137, R.string.dup_0x7f0a029e, 0, "disableContactsAccess");
    }
}
