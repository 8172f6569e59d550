package com.solrolix.appclone.dialog;

import android.content.Context;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

/**
 * Chooses what plugging and unplugging headphones does: nothing, start or exit the app.
 */
public final class HeadphoneEventsDialog extends OptionFieldsDialog {

    public HeadphoneEventsDialog(Context context, CloneSettings settings) {
        super(context, settings, R.string.dup_0x7f0a0414);
        // Every choice row here shares the StartExitAction values and one label array, so that
        // array must list labels in the enum's declaration order.
        addChoice("headphonesPluggedEventAction", R.string.dialogs_headphones_plugged,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
        addChoice("headphonesUnpluggedEventAction", R.string.dialogs_headphones_unplugged,
                CloneSettings.StartExitAction.values(), R.array.dialogs_start_exit_actions);
    }
}
