package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for allowTextSelection; ExtraOption marks it as changeable in a running clone.
 */
@CloneOption
@ExtraOption
@Experimental
public final class AllowTextSelectionOption extends BooleanSetting
{
	public AllowTextSelectionOption()
	{
		// Bound by key to allowTextSelection.
		super(R.drawable.ic_text_24dp, R.string.option_title_allow_text_selection, R.string.option_summary_allow_text_selection, "allowTextSelection");
	}
}
