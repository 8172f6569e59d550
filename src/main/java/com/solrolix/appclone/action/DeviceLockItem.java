/*
 * Clone option whose editing happens in DeviceLockDialog, which receives the same settings object.
 * On dismiss, notifyChanged lets the item reflect whatever changed.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.DeviceLockDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@Experimental
@Since(version = "1.4.18")
public final class DeviceLockItem extends BaseAction
{
	public DeviceLockItem()
	{
		super(R.drawable.dup_0x7f020139, R.string.dup_0x7f0a03e1);
	}

	@Override
	public final Boolean isActive()
	{
		// Active only when at least one device identifier is stored. A null list and an empty list
		// both count as inactive.
		return settings.deviceLockDeviceIdentifiers != null && !settings.deviceLockDeviceIdentifiers.isEmpty();
	}

	@Override
	public final CharSequence getSummary()
	{
		return context.getString(R.string.dup_0x7f0a03df);
	}

	@Override
	public final void onClick()
	{
		new DeviceLockDialog(context, settings)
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
