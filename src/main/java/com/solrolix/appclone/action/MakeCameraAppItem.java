/*
 * On/off clone option bound to the "makeCameraApp" key. BooleanSetting supplies all behaviour from
 * the icon, title and summary resources given here.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Since(version = "1.4.9")
public final class MakeCameraAppItem extends BooleanSetting
{
	public MakeCameraAppItem()
	{
		super(R.drawable.dup_0x7f02013c, R.string.dup_0x7f0a0308, R.string.dup_0x7f0a0307, "makeCameraApp");
	}
}
