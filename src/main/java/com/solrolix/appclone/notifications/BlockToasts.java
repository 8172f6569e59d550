/*
 * Settings row for filtering toasts. It counts as on when all toasts are blocked or a filter text
 * is set. Tapping it opens a ToastDialog that edits those settings and refreshes the row when the
 * dialog closes.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ToastDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;

@Experimental
@SettingEntry
@SettingOption
public final class BlockToasts extends BaseAction {
    public BlockToasts() {
        super(R.drawable.ic_comment_24dp, R.string.setting_toast_filter);
    }

    @Override
    public Boolean getValue() {
        // Either setting alone turns the row on, and TextUtils.isEmpty treats a null filter the
        // same as an empty one.
        return settings.blockAllToasts || !TextUtils.isEmpty(settings.toastFilter);
    }

    @Override
    public CharSequence getSummary() {
        return context.getString(R.string.setting_filter_specific_toasts);
    }

    @Override
    public void toggle() {
        new ToastDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyChanged();
                    }
                })
                .show();
    }
}
