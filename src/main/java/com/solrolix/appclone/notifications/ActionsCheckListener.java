/*
 * Copies the actions checkbox state into the replaceInActions flag of the entry that the text
 * replacement dialog is currently showing.
 */
package com.solrolix.appclone.notifications;

import android.widget.CompoundButton;

final class ActionsCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TextReplacementDialog dialog;

    ActionsCheckListener(TextReplacementDialog dialog) {this.dialog = dialog;}

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.currentEntry().flags.put("replaceInActions", isChecked);
    }
}
