/*
 * An action that opens an IconFlipDialog over the renderer and settings, and refreshes the row
 * when the dialog closes so its active state follows the flip flags.
 */
package com.solrolix.appclone.settings.preference;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.IconFlipDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.12")
public final class FlipIconItem extends BaseAction {
    public FlipIconItem() {
        super(R.drawable.dup_0x7f0200df, R.string.dup_0x7f0a00f9);
    }

    @Override
    public final Boolean isActive() {
        // Active when either the horizontal or the vertical flip is on.
        return settings.flipIcon || settings.flipIconVertically;
    }

    @Override
    public final void onClick() {
        new IconFlipDialog(context, iconRenderer, settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                // Runs on every dismissal, including cancel, since the dialog may already have
                // changed settings.
                FlipIconItem.this.refresh();
            }
        }).show();
    }
}
