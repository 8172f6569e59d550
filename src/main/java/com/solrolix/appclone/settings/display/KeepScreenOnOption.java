package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for keepScreenOn with summary resource 0; ExtraOption marks it as
 * runtime-changeable.
 */
@CloneOption
@ExtraOption
@Experimental
public final class KeepScreenOnOption extends BooleanSetting
{
	public KeepScreenOnOption()
	{
		// Bound by key to keepScreenOn.
		super(R.drawable.ic_brightness_medium_black_24dp, R.string.option_title_keep_screen_on, 0, "keepScreenOn");
	}
}
