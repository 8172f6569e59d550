/*
 * On/off clone option bound to the "noRelayoutOnRotation" key, with no overrides. BooleanSetting
 * drives it using the icon, title and summary resources passed here.
 */
package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Since(version = "1.4.18")
public final class NoRelayoutOnRotationItem extends BooleanSetting
{
	public NoRelayoutOnRotationItem()
	{
		super(R.drawable.dup_0x7f020151, R.string.dup_0x7f0a031a, R.string.dup_0x7f0a0319, "noRelayoutOnRotation");
	}
}
