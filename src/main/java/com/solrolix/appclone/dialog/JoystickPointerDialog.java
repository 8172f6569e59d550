package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Turns the joystick pointer on or off; JoystickPointer opens it for both.
 */
public final class JoystickPointerDialog extends OptionFieldsDialog {

    public JoystickPointerDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a02db);
        addMessage(R.string.dup_0x7f0a02da);
        addCheck("joystickPointer", R.string.dup_0x7f0a02db);
    }
}
