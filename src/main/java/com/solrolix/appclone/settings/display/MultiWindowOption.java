package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

/**
 * On/off entry for multiWindow, greyed while the app opens in a floating or free-form
 * window.
 */
@CloneOption
@Experimental
public final class MultiWindowOption extends BooleanSetting
{
	public MultiWindowOption()
	{
		super(R.drawable.dup_0x7f02013d, R.string.option_title_multi_window, R.string.option_summary_multi_window, "multiWindow");
	}

	/**
	 * False greys the entry while floating or free-form is on. The stored multiWindow value itself
	 * is left as it is.
	 */
	@Override
	public final boolean isAvailable()
	{
		// A floating or free-form window sizes the app itself.
		return !settings.floatingApp && !settings.freeFormWindow;
	}
}
