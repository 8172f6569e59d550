/*
 * On/off clone option bound to the "disableWakeLocks" key, with every behaviour inherited from
 * BooleanSetting. The annotations tag it as experimental and extra and record a version through
 * @Since.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@ExtraOption
@Experimental
@Since(version = "1.4.7")
public final class DisableWakeLocksItem extends BooleanSetting
{
	public DisableWakeLocksItem()
	{
		super(R.drawable.dup_0x7f0200a5, R.string.dup_0x7f0a02a5, R.string.dup_0x7f0a02a4, "disableWakeLocks");
	}
}
