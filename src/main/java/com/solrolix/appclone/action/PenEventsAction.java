/*
 * Opens a dialog that edits the actions run on pen detached, pen inserted and pen button pressed
 * events. The option counts as active when any of the three actions is not NONE.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.dialog.PenEventsDialog;

@Since(version = "1.5.6")
@Experimental
@CloneOption
public final class PenEventsAction extends BaseAction {

	public PenEventsAction() {
		super(R.drawable.dup_0x7f020122, R.string.dup_0x7f0a0474);
	}

	@Override
	public Boolean isActive() {
		return settings.penDetachedEventAction != CloneSettings.StartExitAction.NONE || settings.penInsertedEventAction != CloneSettings.StartExitAction.NONE
				|| settings.penButtonPressedEventAction != CloneSettings.StartExitAction.NONE;
	}

	@Override
	public CharSequence getSummary() {
		// The summary is fixed text, whatever the current state.
		return context.getString(R.string.dup_0x7f0a0473);
	}

	@Override
	public void perform() {
		new PenEventsDialog(context, settings)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						// Refreshing after the dialog closes lets the active state reflect changes
						// made in the dialog.
						refresh();
					}
				})
				.show();
	}
}
