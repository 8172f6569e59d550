/*
 * Declares a boolean clone option for the "persistentApp" key that also adjusts a related setting
 * when its settings are applied.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

@Experimental
@CloneOption
public final class PersistentAppAction extends BooleanSetting {

	public PersistentAppAction() {
		super(R.drawable.dup_0x7f02011b, R.string.dup_0x7f0a0213, R.string.dup_0x7f0a0212, "persistentApp");
	}

	@Override
	public void applySettings() {
		super.applySettings();

		// Runs after the base class has applied its settings; when persistentApp is on,
		// noBackgroundServices is forced off.
		if (settings.persistentApp) {
			settings.noBackgroundServices = false;
		}
	}

}
