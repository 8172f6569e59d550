/*
 * Shows the quiet time option, enabled by settings.notificationQuietTime, and opens
 * QuietTimeDialog on the shared settings, refreshing the entry when it closes.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.QuietTimeDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class QuietTimeItem extends BaseAction {
    public QuietTimeItem() {
        super(R.drawable.dup_0x7f0200cc, R.string.dup_0x7f0a01ca);
    }

    @Override public final Boolean isEnabled() {
        return settings.notificationQuietTime;
    }

    @Override public final CharSequence getSummary() {
        // When enabled, the summary is the start and end joined by " - "; when disabled, it is
        // empty.
        return isEnabled() ? (settings.notificationQuietTimeStart + " - " + settings.notificationQuietTimeEnd) : "";
    }

    @Override public final void showDialog() {
        new QuietTimeDialog(context, settings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    // Refreshing on dismiss picks up whatever the dialog changed.
                    refresh();
                }
            })
            .show();
    }
}
