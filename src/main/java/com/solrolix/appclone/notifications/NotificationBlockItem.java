/*
 * Shows an entry that opens BlockDialog on the shared settings object. The entry reports itself
 * enabled when all notifications are blocked or a filter is set, and closing the dialog calls
 * refresh so the entry re-reads that state.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.BlockDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;

@Experimental @SettingFlag @SettingMarker
public final class NotificationBlockItem extends BaseAction {
    public NotificationBlockItem() {
        super(R.drawable.dup_0x7f020132, R.string.dup_0x7f0a01c1);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no filter, so the result is false only when
     * blockAllNotifications is false and the filter is blank.
     */
    @Override public final Boolean isEnabled() {
        return (settings.blockAllNotifications ||
            !TextUtils.isEmpty(settings.notificationFilter));
    }

    @Override public final CharSequence getSummary() {
        return context.getString(R.string.dup_0x7f0a01c0);
    }

    @Override public final void showDialog() {
        new BlockDialog(context, settings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    refresh();
                }
            })
            .show();
    }
}
