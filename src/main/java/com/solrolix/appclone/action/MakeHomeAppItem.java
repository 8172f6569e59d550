/*
 * On/off clone option bound to the "makeHomeApp" key. All behaviour comes from BooleanSetting,
 * configured only by the icon, title and summary resources given here.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Since(version = "1.4.7")
public final class MakeHomeAppItem extends BooleanSetting
{
	public MakeHomeAppItem()
	{
		super(R.drawable.dup_0x7f020102, R.string.dup_0x7f0a030a, R.string.dup_0x7f0a0309, "makeHomeApp");
	}
}
