/*
 * Exposes a choice among the CloneSettings.NotificationVibration values, labelled from a string
 * array and stored under "notificationVibration", with BaseChoiceItem's behaviour left unchanged.
 */
package com.solrolix.appclone.notifications;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class NotificationVibrationItem extends BaseChoiceItem {
    public NotificationVibrationItem() {
        super(R.drawable.dup_0x7f02017e, R.string.dup_0x7f0a01d3, "notificationVibration",
            CloneSettings.NotificationVibration.values(), R.array.dup_0x7f0b0004);
    }
}
