package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

/**
 * Unlike most display switches it carries no ExtraOption, so it is not marked as changeable in a
 * running clone.
 */
@CloneOption
@Experimental
public final class DisableHardwareAccelerationOption extends BooleanSetting
{
	public DisableHardwareAccelerationOption()
	{
		// Bound by key to disableHardwareAcceleration.
		super(R.drawable.dup_0x7f020151, R.string.option_title_disable_hardware_acceleration, 0, "disableHardwareAcceleration");
	}
}
