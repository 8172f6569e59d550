/*
 * Defines an experimental on/off setting stored under the key "noOngoingNotifications";
 * BooleanSetting supplies the behaviour, and this class gives only icon, title and key.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class NoOngoingNotificationsItem extends BooleanSetting {
    public NoOngoingNotificationsItem() {
        // The third argument is 0, as in HeadsUpNotificationsItem.
        super(R.drawable.dup_0x7f0200b7, R.string.dup_0x7f0a01c9, 0, "noOngoingNotifications");
    }
}
