/*
 * Plain on/off clone option: BooleanSetting gets an icon, a title, a summary and the
 * "disableAppDefaults" key, and supplies all of the behaviour.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;

@CloneOption
public final class DisableAppDefaultsItem extends BooleanSetting
{
	public DisableAppDefaultsItem()
	{
		super(R.drawable.dup_0x7f020115, R.string.dup_0x7f0a00a6, R.string.dup_0x7f0a00a5, "disableAppDefaults");
	}
}
