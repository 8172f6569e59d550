/*
 * Declares a boolean clone option tied to the "disableWidgets" setting key, passing 0 where most
 * other options here pass a string resource.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;

@CloneOption
public final class DisableWidgetsAction extends BooleanSetting {

	public DisableWidgetsAction() {
		super(R.drawable.dup_0x7f020189, R.string.dup_0x7f0a0220, 0, "disableWidgets");
	}
}
