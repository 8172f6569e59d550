/*
 * Defines an experimental on/off setting stored under the key "headsUpNotifications";
 * BooleanSetting supplies all toggle behaviour, and this class supplies only its resources and
 * key.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class HeadsUpNotificationsItem extends BooleanSetting {
    public HeadsUpNotificationsItem() {
        super(R.drawable.dup_0x7f020172, R.string.dup_0x7f0a01c2, 0, "headsUpNotifications");
    }
}
