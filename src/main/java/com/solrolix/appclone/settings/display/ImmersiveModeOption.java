package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for immersiveMode; ExtraOption marks it as changeable in a running clone.
 */
@CloneOption
@ExtraOption
@Experimental
public final class ImmersiveModeOption extends BooleanSetting
{
	public ImmersiveModeOption()
	{
		// Bound by key to immersiveMode.
		super(R.drawable.dup_0x7f020117, R.string.option_title_immersive_mode, R.string.option_summary_immersive_mode, "immersiveMode");
	}
}
