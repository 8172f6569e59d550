package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Sets auto-rotate on start: not set (null), on or off.
 */
public final class AutoRotateDialog extends OptionFieldsDialog {

    public AutoRotateDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.auto_rotate_not_set);
        // The first label stands for the null choice, which leaves auto-rotate unchanged.
        addTriState("autoRotate", R.string.choice_ask, R.string.auto_rotate_on, R.string.auto_rotate_off);
    }
}
