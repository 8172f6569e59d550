/*
 * Puts one clipboard entry in the settings list that opens a dialog instead of flipping a single
 * flag. The dialog is handed the shared settings object, and the entry counts as restricted while
 * any of three clipboard flags is set.
 */
package com.solrolix.appclone.features;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ClipboardDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtendedFeatureMarker;
import com.solrolix.appclone.settings.core.FeatureMarker;

@Experimental
@FeatureMarker
@ExtendedFeatureMarker
public final class ClipboardAccessSetting extends BaseAction {

    public ClipboardAccessSetting() {
        super(R.drawable.dup_0x7f0200bf, R.string.dup_0x7f0a00ab);
    }

    @Override
    public final Boolean isRestricted() {
        // Disabled reads, disabled writes or the private clipboard each make this true; all three
        // off gives false.
        return settings.disableClipboardReadAccess || settings.disableClipboardWriteAccess || settings.privateClipboard;
    }

    @Override
    public final void showDialog() {
        new ClipboardDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        // Runs when the dialog closes, so the entry is refreshed after any edits
                        // the dialog made to settings.
                        refresh();
                    }
                })
                .show();
    }
}
