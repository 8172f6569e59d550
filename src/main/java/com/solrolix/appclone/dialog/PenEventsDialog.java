package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Chooses what detaching or inserting the pen and pressing its button does.
 */
public final class PenEventsDialog extends OptionFieldsDialog {

    public PenEventsDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a0474);
        // Each of the three events is a separate field, all using StartExitAction, so the shared
        // label array must match that enum's order.
        addChoice("penDetachedEventAction", R.string.dialogs_pen_detached,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
        addChoice("penInsertedEventAction", R.string.dialogs_pen_inserted,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
        addChoice("penButtonPressedEventAction", R.string.dialogs_pen_button_pressed,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
    }
}
