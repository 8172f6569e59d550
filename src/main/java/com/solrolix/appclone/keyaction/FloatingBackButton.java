/*
 * Boolean clone setting keyed "floatingBackButton" whose toggle is replaced by a configuration
 * dialog.
 */
package com.solrolix.appclone.keyaction;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.FloatingBackButtonDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.RuntimeOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.12")
@Experimental
@CloneOption
@RuntimeOption
public final class FloatingBackButton extends BooleanSetting {
    public FloatingBackButton() {
        super(R.drawable.dup_0x7f0200a2, R.string.dup_0x7f0a02bb, 0, "floatingBackButton");
    }

    /**
     * The superclass toggle is never called. The value can change only through
     * FloatingBackButtonDialog, which receives the shared settings object.
     */
    @Override
    public final void toggle() {
        new FloatingBackButtonDialog(context, settings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // refresh() runs on every dismissal, whatever button closed the dialog, so
                        // the displayed state is reloaded from settings the dialog may have
                        // edited.
                        refresh();
                    }
                }).show();
    }
}
