/*
 * On/off clone option for "documentLaunchMode" that cannot be switched on below Android 5.0
 * (Lollipop). On those devices a dialog with the version filled into its message is shown instead.
 */
package com.solrolix.appclone.action;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

@CloneOption
@Experimental
public final class DocumentLaunchModeItem extends BooleanSetting
{
	public DocumentLaunchModeItem()
	{
		super(R.drawable.dup_0x7f020114, R.string.dup_0x7f0a00bf, R.string.dup_0x7f0a00be, "documentLaunchMode");
	}

	@Override
	public final void onClick()
	{
		// When the flag is already set, the click goes to BooleanSetting on any version, so a
		// stored value can still be turned off on an older device.
		if(settings.documentLaunchMode || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			super.onClick();
		else
		{
			new AlertDialog.Builder(context)
				.setTitle(R.string.dup_0x7f0a00bf)
				.setMessage(context.getString(R.string.dup_0x7f0a01ea, "5.0"))
				.setPositiveButton(android.R.string.ok, null)
				.show();
		}
	}
}
