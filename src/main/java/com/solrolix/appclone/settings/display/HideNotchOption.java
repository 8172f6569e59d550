package com.solrolix.appclone.settings.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

@CloneOption
@ExtraOption
@Experimental
public final class HideNotchOption extends BooleanSetting
{
	public HideNotchOption()
	{
		super(R.drawable.dup_0x7f020117, R.string.option_title_hide_notch, R.string.option_summary_hide_notch, "hideNotch");
	}

	@Override
	public final void onClick()
	{
		// Display cutouts exist from Android 9 (API 28); turning the option off always passes.
		if(settings.hideNotch || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			super.onClick();
		else
		{
			// Refused below API 28: settings stay unchanged and the dialog names version 9 through
			// the same message the free-form option uses.
			new AlertDialog.Builder(context).setTitle(R.string.option_title_hide_notch)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "9")).setPositiveButton(android.R.string.ok, null)
                    .show();
		}
	}
}
