/*
 * Declares an on/off settings row for the showNotificationTime setting. It passes its icon, title,
 * 0 for no explanation text, and the setting key to BooleanSetting, and overrides nothing.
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
public final class ShowNotificationTime extends BooleanSetting {
    public ShowNotificationTime() {
        super(R.drawable.ic_clock_24dp, R.string.setting_show_notification_time, 0, "showNotificationTime");
    }
}
