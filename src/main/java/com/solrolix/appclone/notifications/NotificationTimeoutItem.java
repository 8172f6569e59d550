/*
 * Shows the notification timeout as a duration formatted by TimeoutDialog and opens that dialog
 * with the settings object and the key "notificationTimeout". A timeout of 0 counts as off.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.TimeoutDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.6")
@Experimental @SettingFlag @SettingMarker
public final class NotificationTimeoutItem extends BaseAction {
    public NotificationTimeoutItem() {
        super(R.drawable.dup_0x7f020175, R.string.dup_0x7f0a01d2);
    }

    @Override public final Boolean isEnabled() {
        return settings.notificationTimeout != 0;
    }

    @Override public final CharSequence getSummary() {
        String summary = TimeoutDialog.formatDuration(context, settings.notificationTimeout);
        // An empty formatted duration falls back to a fixed string.
        return TextUtils.isEmpty(summary) ? context.getString(R.string.dup_0x7f0a01d1) : summary;
    }

    @Override public final void showDialog() {
        new TimeoutDialog(context, settings, R.string.dup_0x7f0a01d2, "notificationTimeout")
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    // Refreshes on any close of the dialog so the summary and enabled state show
                    // the stored timeout.
                    refresh();
                }
            })
            .show();
    }
}
