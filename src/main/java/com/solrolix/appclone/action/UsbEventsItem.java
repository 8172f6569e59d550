/*
 * Clone option for the USB host-mode and accessory-mode event switches, which are edited in
 * UsbEventsDialog on the shared settings. The item is active if either kind of event is disabled.
 * It calls notifyChanged when the dialog is dismissed, so its display catches up with the edits.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.UsbEventsDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Since(version = "1.4.19")
public final class UsbEventsItem extends BaseAction
{
	public UsbEventsItem()
	{
		super(R.drawable.dup_0x7f02017d, R.string.dup_0x7f0a03f4);
	}

	@Override
	public final Boolean isActive()
	{
		return settings.disableUsbHostModeEvents || settings.disableUsbAccessoryModeEvents;
	}

	@Override
	public final CharSequence getSummary()
	{
		return context.getString(R.string.dup_0x7f0a03f3);
	}

	@Override
	public final void onClick()
	{
		new UsbEventsDialog(context, settings)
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
