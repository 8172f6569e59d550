package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

/**
 * On/off entry for largerAspectRatios, greyed while the app opens in a floating or free-form
 * window.
 */
@CloneOption
@Experimental
public final class LargerAspectRatiosOption extends BooleanSetting
{
	public LargerAspectRatiosOption()
	{
		super(R.drawable.dup_0x7f020150, R.string.option_title_larger_aspect_ratios, R.string.option_summary_larger_aspect_ratios, "largerAspectRatios");
	}

	/**
	 * False greys the entry while floating or free-form is on. The stored largerAspectRatios value
	 * itself is left as it is.
	 */
	@Override
	public final boolean isAvailable()
	{
		// A floating or free-form window sizes the app itself.
		return !settings.floatingApp && !settings.freeFormWindow;
	}
}
