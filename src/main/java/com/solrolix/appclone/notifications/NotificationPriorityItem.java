/*
 * Wraps a choice among the CloneSettings.NotificationPriority values in BaseChoiceItem, labelled
 * from a string array and stored under "notificationPriority"; only the summary is customised.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class NotificationPriorityItem extends BaseChoiceItem {
    public NotificationPriorityItem() {
        super(R.drawable.dup_0x7f020144, R.string.dup_0x7f0a0329, "notificationPriority",
            CloneSettings.NotificationPriority.values(), R.array.dup_0x7f0b000d);
    }

    @Override public final CharSequence getSummary() {
        // NO_CHANGE gets its own summary string; any other value uses the base class's label.
        return (settings.notificationPriority == CloneSettings.NotificationPriority.NO_CHANGE) ?
            context.getString(R.string.dup_0x7f0a0328) : super.getSummary();
    }
}
