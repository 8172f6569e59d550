/*
 * Clone option for reacting to headphones being plugged in or unplugged. Both actions are edited
 * in HeadphoneEventsDialog, and notifyChanged runs on dismiss. It is unavailable while
 * noBackgroundServices is set; NoBackgroundServicesItem applies the mirror rule and is unavailable
 * while either headphone action is set.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.HeadphoneEventsDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Experimental
@Since(version = "1.5.6")
public final class HeadphoneEventsItem extends BaseAction
{
	public HeadphoneEventsItem()
	{
		super(R.drawable.dup_0x7f0200fd, R.string.dup_0x7f0a0414);
	}

	@Override
	public final Boolean isActive()
	{
		// Active as soon as either event has an action other than NONE, for example plugged set
		// and unplugged left at NONE.
		return settings.headphonesPluggedEventAction != CloneSettings.StartExitAction.NONE ||
				settings.headphonesUnpluggedEventAction != CloneSettings.StartExitAction.NONE;
	}

	@Override
	public final CharSequence getSummary()
	{
		return context.getString(R.string.dup_0x7f0a0413);
	}

	@Override
	public final boolean isAvailable()
	{
		return !settings.noBackgroundServices;
	}

	@Override
	public final void onClick()
	{
		new HeadphoneEventsDialog(context, settings)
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
