/*
 * Declares an on/off settings row for the removeNotificationActions setting. It passes its icon,
 * title, explanation text and setting key to BooleanSetting and overrides nothing.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.7")
@Experimental
@SettingEntry
@SettingOption
public final class RemoveNotificationActions extends BooleanSetting {

    public RemoveNotificationActions() {
        super(R.drawable.ic_notifications_black_24dp, R.string.setting_remove_notification_actions, R.string.setting_nointeract_explain, "removeNotificationActions");
    }
}
