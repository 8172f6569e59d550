package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for allowScreenshots; it and features.PreventScreenshots exclude each other.
 */
@CloneOption
@ExtraOption
@Experimental
public final class AllowScreenshotsOption extends BooleanSetting
{
	public AllowScreenshotsOption()
	{
		super(R.drawable.dup_0x7f02013b, R.string.option_title_allow_screenshots, R.string.option_summary_allow_screenshots, "allowScreenshots");
	}

	@Override
	public void onApply()
	{
		// Runs first, so the check below sees the value super.onApply() leaves; turning the option
		// off leaves preventScreenshots as it is.
		super.onApply();
		// Allowing screenshots turns preventing them off; the two cannot both hold.
		if(settings.allowScreenshots)
		{
			settings.preventScreenshots = false;
		}
	}
}
