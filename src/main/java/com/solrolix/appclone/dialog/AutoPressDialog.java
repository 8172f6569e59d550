package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Edits the button texts pressed automatically, one per line; no lines turns the option off.
 */
public final class AutoPressDialog extends OptionFieldsDialog {

    public AutoPressDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.auto_press_buttons_not_set);
        addMessage(R.string.dialogs_auto_press_message);
        // The string names the setting this field edits, so it must change together with that
        // setting. Each line is one button text.
        addLines("autoPressButtons", R.string.dialogs_auto_press_hint);
    }
}
