package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Explains bundling app data before the file is picked; OK calls onConfirmed(), Cancel does
 * nothing. The settings are left to the caller, which sets bundleAppData once the import succeeds.
 */
public abstract class RestoreAppDataDialog extends AlertDialog.Builder {

    public RestoreAppDataDialog(Context context, CloneSettings settings) {
        super(context);
        setTitle(R.string.title_permission_bundle_data);
        setMessage(R.string.dialogs_restore_app_data_message);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmed();
            }
        });
    }

    public abstract void onConfirmed();
}
