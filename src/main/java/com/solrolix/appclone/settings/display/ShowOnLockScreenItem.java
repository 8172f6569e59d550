/*
 * On/off clone option bound to the "showOnLockScreen" key and marked experimental and extra. It
 * overrides nothing, so BooleanSetting drives it from the icon, title and summary resources passed
 * here.
 */
package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

@CloneOption
@ExtraOption
@Experimental
public final class ShowOnLockScreenItem extends BooleanSetting
{
	public ShowOnLockScreenItem()
	{
		super(R.drawable.dup_0x7f020117, R.string.dup_0x7f0a0240, R.string.dup_0x7f0a023f, "showOnLockScreen");
	}
}
