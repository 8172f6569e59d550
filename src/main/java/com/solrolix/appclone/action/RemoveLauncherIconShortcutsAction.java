/*
 * Declares a boolean option for the "removeLauncherIconShortcuts" key that is offered only while
 * the launcher icon is kept. Before it is switched on, the user is told either that the Android
 * version is too old or how the option works.
 */
package com.solrolix.appclone.action;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.5.6")
@Experimental
@CloneOption
public final class RemoveLauncherIconShortcutsAction extends BooleanSetting {

	public RemoveLauncherIconShortcutsAction() {
		super(R.drawable.dup_0x7f020099, R.string.dup_0x7f0a048f, 0, "removeLauncherIconShortcuts");
	}

	@Override
	public boolean isAvailable() {
		// The option is unavailable while removeLauncherIcon is set.
		return !settings.removeLauncherIcon;
	}

	@Override
	public void perform() {
		// The dialogs appear only when the setting is currently off. Switching it off goes
		// straight to the base perform.
		if (!settings.removeLauncherIconShortcuts) {
			// Below API 26, a message formatted with "8.0" is shown, and the early return skips
			// the base perform entirely.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				new AlertDialog.Builder(context)
						.setTitle(R.string.dup_0x7f0a048f)
						.setMessage(context.getString(R.string.dup_0x7f0a01ea, "8.0"))
						.setPositiveButton(android.R.string.ok, null)
						.show();
				return;
			}

			new AlertDialog.Builder(context)
					.setTitle(R.string.dup_0x7f0a048f)
					.setMessage(R.string.dup_0x7f0a048e)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}

		// Reached when the setting is on, or on API 26 and above after the info dialog has been
		// shown.
		super.perform();
	}
}
