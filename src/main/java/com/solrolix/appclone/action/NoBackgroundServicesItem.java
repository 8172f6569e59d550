/*
 * On/off clone option for "noBackgroundServices". It withdraws itself while any headphone event
 * action is set, and when it is applied as on it also clears persistentApp.
 */
package com.solrolix.appclone.action;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@ExtraOption
@Experimental
@Since(version = "1.4.18")
public final class NoBackgroundServicesItem extends BooleanSetting
{
	public NoBackgroundServicesItem()
	{
		super(R.drawable.dup_0x7f02014b, R.string.dup_0x7f0a0318, R.string.dup_0x7f0a0317, "noBackgroundServices");
	}

	@Override
	public final boolean isAvailable()
	{
		// Becomes unavailable as soon as either headphone action is not NONE.
		return
				settings.headphonesPluggedEventAction == CloneSettings.StartExitAction.NONE &&
				settings.headphonesUnpluggedEventAction == CloneSettings.StartExitAction.NONE;
	}

	@Override
	public final void onApply()
	{
		// The base apply runs first, so the flag read below holds the applied value. Enabling
		// forces persistentApp to false; disabling leaves persistentApp as it was.
		super.onApply();
		if(settings.noBackgroundServices)
		{
			settings.persistentApp = false;
		}
	}
}
