/*
 * Copies the content checkbox state into the replaceInContent flag of the entry that the text
 * replacement dialog is currently showing.
 */
package com.solrolix.appclone.notifications;

import android.widget.CompoundButton;

final class ContentCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TextReplacementDialog dialog;

    ContentCheckListener(TextReplacementDialog dialog) {this.dialog = dialog;}

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.currentEntry().flags.put("replaceInContent", isChecked);
    }
}
