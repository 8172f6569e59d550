/*
 * Opens a dialog that edits the actions run when power is connected or disconnected. The option is
 * active when either action is not NONE, and it refreshes once the dialog closes.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.dialog.PowerEventsDialog;

@Since(version = "1.5.6")
@Experimental
@CloneOption
public final class PowerEventsAction extends BaseAction {

	public PowerEventsAction() {
		super(R.drawable.dup_0x7f020141, R.string.dup_0x7f0a047c);
	}

	@Override
	public Boolean isActive() {
		return settings.powerConnectedEventAction != CloneSettings.StartExitAction.NONE ||
				settings.powerDisconnectedEventAction != CloneSettings.StartExitAction.NONE;
	}

	@Override
	public CharSequence getSummary() {
		// The summary is a fixed string and does not change with the current settings.
		return context.getString(R.string.dup_0x7f0a047b);
	}

	@Override
	public void perform() {
		new PowerEventsDialog(context, settings)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						refresh();
					}
				})
				.show();
	}
}
