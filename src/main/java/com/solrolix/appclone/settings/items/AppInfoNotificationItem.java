/*
 * Declares an on/off setting stored under the key "showAppInfoNotification". The BooleanSetting
 * base does all the work from an icon and a title. It passes 0 in the slot where sibling items
 * pass a description string.
 */
package com.solrolix.appclone.settings.items;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraMarker;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Since;

@ItemMarker
@ExtraMarker
@Experimental
@Since(version = "1.4.18")
public final class AppInfoNotificationItem extends BooleanSetting {

    public AppInfoNotificationItem() {
        super(
                R.drawable.ic_field_notice_black_24dp,
                R.string.pref_title_app_info_notification,
                0,
                "showAppInfoNotification"
        );
    }
}
