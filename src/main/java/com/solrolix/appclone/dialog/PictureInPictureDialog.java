package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Explains picture-in-picture support; OK turns it on. PictureInPictureSupport opens it only while
 * the option is off.
 */
public final class PictureInPictureDialog extends OptionFieldsDialog {

    public PictureInPictureDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a0200);
        addMessage(R.string.dup_0x7f0a01ff);
    }

    @Override
    protected void onApply() {
        // This runs after the rows are written. The dialog has none, so this flag is its only
        // change.
        settings.pictureInPictureSupport = true;
    }
}
