/*
 * Lets the user pick notification categories for the clone on Android 8.0 and later; older systems
 * get only an explanatory message. The choice lives in settings.notificationCategories, which
 * isEnabled checks and the OK button replaces.
 */
package com.solrolix.appclone.notifications;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.CategoriesDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.options.base.SettingFlag;
import com.solrolix.appclone.options.base.SettingMarker;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.15")
@Experimental @SettingFlag @SettingMarker
public final class NotificationCategoriesItem extends BaseAction {
    public NotificationCategoriesItem() {
        super(R.drawable.dup_0x7f020120, R.string.dup_0x7f0a0322);
    }

    @Override public final Boolean isEnabled() {
        // An empty category collection means the option is off.
        return !settings.notificationCategories.isEmpty();
    }

    @Override public final void showDialog() {
        // Build.VERSION_CODES.O is API 26; below it the message names the required version and the
        // method returns without touching settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new AlertDialog.Builder(context)
                .setTitle(R.string.dup_0x7f0a0322)
                .setMessage(context.getString(R.string.dup_0x7f0a01ea, "8.0"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
            return;
        }

        // The dialog is seeded with the current collection and is kept final so the OK listener
        // can read its selection.
        final CategoriesDialog dialog = new CategoriesDialog(context, settings.notificationCategories);
        dialog.setTitle(R.string.dup_0x7f0a0322)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(
                    DialogInterface dialogInterface, int which
                ) {
                    // Only OK writes back; cancelling leaves the old collection in place.
                    settings.notificationCategories = dialog.getSelectedCategories();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialogInterface) {
                    // Runs on every close, including after OK, so the enabled state reflects the
                    // new value.
                    refresh();
                }
            }).show();
    }
}
