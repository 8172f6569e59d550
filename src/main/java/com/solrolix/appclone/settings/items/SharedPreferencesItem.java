/*
 * Action item that edits settings.overrideSharedPreferences in a SharedPreferencesDialog seeded
 * with the current entries. OK replaces the stored entries with the dialog's entries, Cancel keeps
 * the old ones, and notifyChanged runs on every dismissal.
 */
package com.solrolix.appclone.settings.items;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.SharedPreferencesDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraMarker;
import com.solrolix.appclone.settings.core.ItemMarker;
import com.solrolix.appclone.settings.core.Since;

@ItemMarker
@ExtraMarker
@Experimental
@Since(version = "1.5.21")
public final class SharedPreferencesItem extends BaseAction {

    public SharedPreferencesItem() {
        super(R.drawable.ic_settings_black_24dp, R.string.pref_title_shared_prefs_override);
    }

    @Override public final Boolean isValueSet() {
        // Set whenever at least one override entry exists.
        return !settings.overrideSharedPreferences.isEmpty();
    }

    @Override public final CharSequence getValueText() {
        // Returns one fixed string, whatever the entries hold.
        return context.getString(R.string.pref_message_shared_prefs_override);
    }

    @Override
    public final void onClick() {
        // Opening is blocked only when no entries exist yet and renderer.isAnyMasterUpdating() is
        // false. Existing overrides can therefore always be edited or cleared.
        if (!isValueSet() && !renderer.isAnyMasterUpdating()) {
            Toast toast = Toast
                    .makeText(context, R.string.msg_master_not_installed, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        final SharedPreferencesDialog prefsDialog
                = new SharedPreferencesDialog(context, settings.overrideSharedPreferences);
        prefsDialog.setTitle(R.string.pref_title_shared_prefs_override)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The whole collection is replaced by the dialog's result, not merged with
                        // the old one.
                        settings.overrideSharedPreferences = prefsDialog.getEntries();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal follows both OK and Cancel. After OK, the positive listener
                        // has already swapped in the new entries, so notifyChanged sees them.
                        notifyChanged();
                    }
                })
                .show();
    }
}
