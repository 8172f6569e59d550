/*
 * Clone option that opens ConnectivityEventsDialog on the shared settings for this app's package.
 * It counts as active when either connectivity-change or new-picture/video events are disabled.
 * Dismissing the dialog calls notifyChanged, so the item re-reads whatever the dialog left in
 * settings.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ConnectivityEventsDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;

@CloneOption
public final class ConnectivityEventsItem extends BaseAction
{
	public ConnectivityEventsItem()
	{
		super(R.drawable.dup_0x7f02011f, R.string.dup_0x7f0a0040);
	}

	@Override
	public final Boolean isActive()
	{
		return settings.disableConnectivityChangeEvents || settings.disableNewPictureVideoEvents;
	}

	@Override
	public final CharSequence getSummary()
	{
		return context.getString(R.string.dup_0x7f0a003f);
	}

	@Override
	public final void onClick()
	{
		new ConnectivityEventsDialog(context, settings, appInfo.getPackageName())
		.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public final void onDismiss(DialogInterface dialog)
			{
				notifyChanged();
			}
		})
		.show();
	}
}
