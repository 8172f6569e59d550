/*
 * Offers a choice among the CloneSettings.NotificationVisibility values through BaseChoiceItem,
 * stored under "notificationVisibility", and shows a warning when PRIVATE is picked.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

import util.appcompat.DismissibleAlertDialog;

@Experimental @SettingFlag @SettingMarker
public final class NotificationVisibilityItem extends BaseChoiceItem {
    public NotificationVisibilityItem() {
        super(R.drawable.dup_0x7f020181, R.string.dup_0x7f0a01d5, "notificationVisibility",
            CloneSettings.NotificationVisibility.values(), R.array.dup_0x7f0b0005);
    }

    @Override public final boolean confirmSelection(Object value, DialogInterface dialog) {
        // Picking PRIVATE opens a warning dialog created with the
        // "notification_visibility_warning" key, alongside the normal selection.
        if (CloneSettings.NotificationVisibility.PRIVATE.equals(value)) {
            new DismissibleAlertDialog(context, "notification_visibility_warning", R.string.dup_0x7f0a015e)
                .setTitle(R.string.dup_0x7f0a01d5)
                .setMessage(R.string.dup_0x7f0a01d4)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        }
        // Every value is accepted, PRIVATE included; the warning only informs and does not block
        // the choice.
        return true;
    }
}
