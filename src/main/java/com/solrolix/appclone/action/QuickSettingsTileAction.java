/*
 * Declares an experimental boolean clone option bound to the "launchQuickSettingsTile" setting
 * key, with an icon, title and summary resource.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

@Experimental
@CloneOption
public final class QuickSettingsTileAction extends BooleanSetting {

	public QuickSettingsTileAction() {
		super(R.drawable.dup_0x7f020180, R.string.dup_0x7f0a0215, R.string.dup_0x7f0a0214, "launchQuickSettingsTile");
	}
}
