/*
 * Declares a boolean option for the "removeLauncherIcon" key that shows an information dialog
 * after the option is enabled.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;

import util.appcompat.DismissibleAlertDialog;

@CloneOption
public final class RemoveLauncherIconAction extends BooleanSetting {

	public RemoveLauncherIconAction() {
		super(R.drawable.dup_0x7f020090, R.string.dup_0x7f0a021c, R.string.dup_0x7f0a021b, "removeLauncherIcon");
	}

	@Override
	public void perform() {
		super.perform();

		// Checked after the base perform has run, so the dialog appears only when the setting ends
		// up true. The dialog is identified by the "launcher_icon_info" key.
		if (settings.removeLauncherIcon) {
			new DismissibleAlertDialog(context, "launcher_icon_info", R.string.dup_0x7f0a015e)
					.setTitle(R.string.dup_0x7f0a021c)
					.setMessage(context.getString(R.string.dup_0x7f0a021a) + "\n\n" + context.getString(R.string.dup_0x7f0a048d))
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}
}
