/*
 * Declares an on/off settings row for the removeNotificationPeople setting, labelled as removing
 * conversation shortcuts. It passes its icon, title, explanation and setting key to BooleanSetting
 * and overrides nothing.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.18")
@Experimental
@SettingEntry
@SettingOption
public final class RemoveNotificationPeople extends BooleanSetting {

    public RemoveNotificationPeople() {
        super(R.drawable.ic_people_24dp, R.string.setting_remove_conversation_shortcuts, R.string.setting_remove_conversation_shortcuts_explain, "removeNotificationPeople");
    }
}
