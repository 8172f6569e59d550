package com.solrolix.appclone.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Blocks all notifications, or those containing the filter text; the notification analogue of
 * ToastDialog.
 */
public final class BlockDialog extends OptionFieldsDialog {

    public BlockDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a01c1);
        // The check box is kept so that enableWhen can tie the filter field's state to it.
        final CheckBox blockAll = addCheck("blockAllNotifications", R.string.dialogs_block_all_notifications);
        final EditText filter = addText("notificationFilter", R.string.dialogs_notification_filter_hint);
        // The filter only matters while not everything is blocked.
        enableWhen(blockAll, false, filter);
    }
}
