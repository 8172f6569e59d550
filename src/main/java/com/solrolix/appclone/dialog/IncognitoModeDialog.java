package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Explains incognito mode; OK turns it on. IncognitoModeSetting opens it only while the mode is off.
 */
public final class IncognitoModeDialog extends OptionFieldsDialog {

    public IncognitoModeDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a011a);
        addMessage(R.string.dup_0x7f0a0119);
    }

    @Override
    protected void onApply() {
        // This only ever sets the flag. The dialog has no rows, so Cancel is the only way to leave
        // the mode off.
        settings.incognitoMode = true;
    }
}
