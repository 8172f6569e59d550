package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for disableActivityTransitions with summary resource 0; ExtraOption marks it as
 * changeable in a running clone.
 */
@CloneOption
@ExtraOption
@Experimental
public final class DisableActivityTransitionsOption extends BooleanSetting
{
	public DisableActivityTransitionsOption()
	{
		// Bound by key to disableActivityTransitions.
		super(R.drawable.dup_0x7f020151, R.string.option_title_disable_activity_transitions, 0, "disableActivityTransitions");
	}
}
