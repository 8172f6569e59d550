package com.solrolix.appclone.notifications;

import android.widget.CompoundButton;

/**
 * Copies the title checkbox state into the replaceInTitle flag of the entry that the text
 * replacement dialog is currently showing.
 */
final class TitleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TextReplacementDialog dialog;

    TitleCheckListener(TextReplacementDialog dialog) {this.dialog = dialog;}

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.currentEntry().flags.put("replaceInTitle", isChecked);
    }
}
