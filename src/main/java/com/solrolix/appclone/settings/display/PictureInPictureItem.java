/*
 * On/off clone option for "pictureInPictureNotification" that cannot be switched on below Android
 * 8.0 (O). On those devices a dialog with the version filled into its message is shown instead.
 */
package com.solrolix.appclone.settings.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

@CloneOption
@Experimental
public final class PictureInPictureItem extends BooleanSetting
{
	public PictureInPictureItem()
	{
		super(R.drawable.dup_0x7f02013d, R.string.dup_0x7f0a0200, R.string.dup_0x7f0a01fe, "pictureInPictureNotification");
	}

	@Override
	public final void onClick()
	{
		// A value that is already set goes to BooleanSetting on any version, so it can still be
		// turned off on an older device.
		if(settings.pictureInPictureNotification || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			super.onClick();
		else
		{
			new AlertDialog.Builder(context).setTitle(R.string.dup_0x7f0a0200)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "8.0")).setPositiveButton(android.R.string.ok, null)
                    .show();
		}
	}
}
