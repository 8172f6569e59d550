/*
 * On/off clone option for "wideColorGamut". It can be switched on only on Android 8.0 or later and
 * only when the screen configuration reports a wide color gamut. Otherwise an explanatory dialog
 * appears and the value stays as it was.
 */
package com.solrolix.appclone.settings.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Since(version = "1.5.21")
public final class WideColorGamutItem extends BooleanSetting
{
	public WideColorGamutItem()
	{
		super(R.drawable.dup_0x7f020135, R.string.dup_0x7f0a04c9, R.string.dup_0x7f0a04c8, "wideColorGamut");
	}

	@Override
	public final void onClick()
	{
		// The checks guard only turning the option on; a set value passes straight to
		// BooleanSetting, so it can be cleared. The version test comes first because
		// isScreenWideColorGamut exists only from API 26.
		if(!settings.wideColorGamut)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{
				new AlertDialog.Builder(context).setTitle(R.string.dup_0x7f0a04c9)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "8.0")).setPositiveButton(android.R.string.ok, null)
                    .show();
				return;
			}

			if(!context.getResources().getConfiguration().isScreenWideColorGamut())
			{
				new AlertDialog.Builder(context).setTitle(R.string.dup_0x7f0a04c9).setMessage(R.string.dup_0x7f0a0458)
                    .setPositiveButton(android.R.string.ok, null).show();
				return;
			}
		}

		super.onClick();
	}
}
