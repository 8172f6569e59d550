package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

/**
 * Opens the app in a floating window. It and FreeFormWindowOption exclude each other; the options
 * linked to it are greyed (and some cleared) while it is on.
 */
@CloneOption
@Experimental
public final class FloatingAppOption extends BooleanSetting
{
	public FloatingAppOption()
	{
		super(R.drawable.dup_0x7f0200a2, R.string.option_title_floating_app, R.string.option_summary_floating_app, "floatingApp");
	}

	@Override
	public void onApply()
	{
		// Runs first, so the check below sees the value super.onApply() leaves; turning the option
		// off leaves freeFormWindow unchanged.
		super.onApply();
		// A floating window is no free-form window.
		if(settings.floatingApp)
		{
			settings.freeFormWindow = false;
		}
	}
}
