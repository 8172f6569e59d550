package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Turns the floating back button on or off; FloatingBackButton opens it for both.
 */
public final class FloatingBackButtonDialog extends OptionFieldsDialog {

    public FloatingBackButtonDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a02bb);
        addMessage(R.string.dialogs_floating_back_button_message);
        // The box starts from the stored value and is written only on OK, so Cancel leaves the
        // button as it was.
        addCheck("floatingBackButton", R.string.dup_0x7f0a02bb);
    }
}
