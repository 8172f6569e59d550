/*
 * On/off settings row for removeNotificationIcon, with no explanation text. It keeps the two icon
 * options apart: turning removal on also clears replaceNotificationIcon.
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
public final class RemoveNotificationIcon extends BooleanSetting {

    public RemoveNotificationIcon() {
        super(R.drawable.ic_invisible_24dp, R.string.setting_remove_notification_icon, 0, "removeNotificationIcon");
    }

    @Override
    public void onSettingChanged() {
        // Runs after a toggle has stored the new value, before the linked rows are redrawn.
        super.onSettingChanged();
        // Only turning removal on clears the replacement. Turning it off leaves
        // replaceNotificationIcon as it is.
        if (settings.removeNotificationIcon)
            settings.replaceNotificationIcon = false;
    }
}
