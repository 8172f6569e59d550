/*
 * Settings row for the notification snooze timeout. It is on whenever the stored timeout is
 * non-zero, and its summary is the timeout as formatted by TimeoutDialog. Tapping it opens a
 * TimeoutDialog bound to the notificationSnoozeTimeout setting, and the row refreshes after that
 * dialog closes.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.TimeoutDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.6")
@Experimental
@SettingEntry
@SettingOption
public final class NotificationSnoozeTimeout extends BaseAction {
    public NotificationSnoozeTimeout() {
        super(R.drawable.ic_snooze_24dp, R.string.setting_snooze_timeout);
    }

    @Override
    public Boolean getValue() {
        // Zero means no timeout, so only a non-zero value turns the row on.
        return settings.notificationSnoozeTimeout != 0;
    }

    @Override
    public CharSequence getSummary() {
        String formattedTimeout = TimeoutDialog.formatDuration(context, settings.notificationSnoozeTimeout);
        // An empty formatted string falls back to the not-set text.
        return TextUtils.isEmpty(formattedTimeout) ? context.getString(R.string.not_set) : formattedTimeout;
    }

    @Override
    public void toggle() {
        TimeoutDialog dlg = new TimeoutDialog(context, settings, R.string.setting_snooze_timeout, "notificationSnoozeTimeout");
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyChanged();
            }
        }).show();
    }
}
