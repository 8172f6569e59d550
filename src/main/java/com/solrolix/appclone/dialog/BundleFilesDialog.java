package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Edits the files and directories bundled into the clone, one path per line.
 */
public final class BundleFilesDialog extends OptionFieldsDialog {

    public BundleFilesDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.title_bundle_files_directories);
        addMessage(R.string.dialogs_bundle_files_message);
        // Each line is one entry, so a stored path cannot contain a line break.
        addLines("bundleFilesDirectories", R.string.dialogs_bundle_files_hint);
    }
}
