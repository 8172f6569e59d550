/*
 * Declares an on/off settings row for the simpleNotifications setting. It passes its icon, title,
 * explanation text and setting key to BooleanSetting, and overrides nothing.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.21")
@Experimental
@SettingEntry
@SettingOption
public final class SimpleNotifications extends BooleanSetting {
    public SimpleNotifications() {
        super(R.drawable.ic_notification_important_24dp, R.string.setting_simplify_notifications, R.string.setting_simplify_notifications_explain, "simpleNotifications");
    }
}
