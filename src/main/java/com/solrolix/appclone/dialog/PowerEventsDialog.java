package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Chooses what connecting and disconnecting the charger does.
 */
public final class PowerEventsDialog extends OptionFieldsDialog {

    public PowerEventsDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a047c);
        // A null field shows the first label, and OK then stores the first StartExitAction.
        addChoice("powerConnectedEventAction", R.string.dialogs_power_connected,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
        addChoice("powerDisconnectedEventAction", R.string.dialogs_power_disconnected,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
    }
}
