package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Blocks reading or writing the clipboard, or gives the clone a clipboard of its own.
 */
public final class ClipboardDialog extends OptionFieldsDialog {

    public ClipboardDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a00ab);
        addCheck("disableClipboardReadAccess", R.string.dialogs_clipboard_disable_read);
        addCheck("disableClipboardWriteAccess", R.string.dialogs_clipboard_disable_write);
        // Independent of the two checks above; all three may be on at once.
        addCheck("privateClipboard", R.string.dialogs_clipboard_private);
    }
}
