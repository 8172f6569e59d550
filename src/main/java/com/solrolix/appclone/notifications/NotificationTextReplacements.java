/*
 * Settings row that edits the list of text replacements applied to notifications. On tap it copies
 * each stored replacement into a dialog entry, keeping the four where-to-replace switches in the
 * entry's flags map. It then opens a TextReplacementDialog on those copies. Only the OK button
 * writes back: it clears the stored list and rebuilds it from the dialog's items, so cancelling
 * leaves the settings unchanged. Any dismissal refreshes the row.
 */
package com.solrolix.appclone.notifications;

import android.content.Context;
import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ReplacementDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.SettingEntry;
import com.solrolix.appclone.settings.core.SettingOption;
import com.solrolix.appclone.settings.core.Since;

import java.util.ArrayList;
import java.util.List;

@Since(version = "1.4.7")
@Experimental
@SettingEntry
@SettingOption
public final class NotificationTextReplacements extends BaseAction {
    public NotificationTextReplacements() {
        super(R.drawable.ic_text_24dp, R.string.setting_notification_text_replacements);
    }

    @Override
    public Boolean getValue() {
        // The row is on as long as at least one replacement is stored.
        return !settings.notificationTextReplacements.isEmpty();
    }

    @Override
    public void toggle() {
        // The dialog works on new entry objects, so edits made there do not reach the stored
        // replacements until OK rebuilds the list.
        List<ReplacementDialog.ReplacementEntry> items = new ArrayList<>();
        for(CloneSettings.Replacement replacement : settings.notificationTextReplacements) {
            ReplacementDialog.ReplacementEntry entry = new ReplacementDialog.ReplacementEntry();
            entry.replace = replacement.replace;
            entry.with = replacement.with;
            entry.ignoreCase = replacement.ignoreCase;
            entry.flags.put("replaceInTitle", replacement.replaceInTitle);
            entry.flags.put("replaceInContent", replacement.replaceInContent);
            entry.flags.put("replaceInMessages", replacement.replaceInMessages);
            entry.flags.put("replaceInActions", replacement.replaceInActions);
            items.add(entry);
        }
        final ReplacementDialog dialog = new TextReplacementDialog(this, context, items);
        dialog.setTitle(R.string.setting_notification_text_replacements)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Clearing first makes the dialog's items the whole new list, so entries
                        // deleted in the dialog are dropped and the order follows the dialog.
                        settings.notificationTextReplacements.clear();
                        for(ReplacementDialog.ReplacementEntry entry : dialog.getItems()) {
                            // Each flag is read back under the same key it was stored with above
                            // or set by TextReplacementDialog.createItem.
                            settings.notificationTextReplacements.add(new CloneSettings.Replacement(entry.replace,
                                    entry.with,
                                    entry.ignoreCase,
                                    (Boolean)entry.flags.get("replaceInTitle"),
                                    (Boolean)entry.flags.get("replaceInContent"),
                                    (Boolean)entry.flags.get("replaceInMessages"),
                                    (Boolean)entry.flags.get("replaceInActions")));
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on OK and on Cancel alike, so the row's on state is re-read either
                // way.
                notifyChanged();
            }
        })
                .show();
    }

    // Gives the dialog in this package access to the inherited context
    Context dialogContext() {
        return context;
    }
}
