/*
 * Defines an experimental on/off setting stored under the key "localOnlyNotifications", with
 * BooleanSetting doing all the work.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class LocalOnlyNotificationsItem extends BooleanSetting {
    public LocalOnlyNotificationsItem() {
        // The heads-up and no-ongoing toggles pass 0 in the third slot; this one passes a second
        // string resource there.
        super(R.drawable.dup_0x7f02013a, R.string.dup_0x7f0a01c8, R.string.dup_0x7f0a01c7, "localOnlyNotifications");
    }
}
