/*
 * Choice item over the CloneSettings.RotationLock values for "rotationLock". A click opens
 * RotationLockDialog instead of the base choice list, and notifyChanged runs on dismiss. The
 * permission set grows when the overlay-based lock is forced.
 */
package com.solrolix.appclone.settings.display;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.RotationLockDialog;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

import java.util.Set;

@CloneOption
@Experimental
public final class RotationLockItem extends BaseChoiceItem
{
	public RotationLockItem()
	{
		super(R.drawable.dup_0x7f020150, R.string.dup_0x7f0a022f, "rotationLock", CloneSettings.RotationLock.values(), R.array.dup_0x7f0b000f);
	}

	@Override
	public final void onClick()
	{
		new RotationLockDialog(context, settings)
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

	@Override
	@NonNull
	public final Set<String> getPermissions()
	{
		// Adds to the set returned by the base class, so that set must accept additions.
		Set<String> permissions = super.getPermissions();
		// SYSTEM_ALERT_WINDOW is requested only while forceRotationLockUsingOverlay is on;
		// otherwise the base permissions are returned unchanged.
		if(settings.forceRotationLockUsingOverlay)
			permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		return permissions;
	}
}
