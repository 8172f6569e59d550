/*
 * Copies the messages checkbox state into the replaceInMessages flag of the entry that the text
 * replacement dialog is currently showing.
 */
package com.solrolix.appclone.notifications;

import android.widget.CompoundButton;

final class MessagesCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TextReplacementDialog dialog;

    MessagesCheckListener(TextReplacementDialog dialog) {this.dialog = dialog;}

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.currentEntry().flags.put("replaceInMessages", isChecked);
    }
}
