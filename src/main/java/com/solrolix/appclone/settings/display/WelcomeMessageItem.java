/*
 * Clone option for an HTML welcome message. It is active when welcomeMessageHtml is non-empty,
 * edited in a WelcomeMessageDialog built from the fragment, and refreshed through notifyChanged on
 * dismiss. The most recent dialog stays reachable through the public dialog field.
 */
package com.solrolix.appclone.settings.display;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.WelcomeMessageDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.settings.core.Since;

@CloneOption
@ExtraOption
@Experimental
@Since(version = "1.4.12")
public class WelcomeMessageItem extends BaseAction
{
	public static final String TAG = "WelcomeMessageItem";
	/**
	 * Masking keeps the low 16 bits, as Android requires for fragment request codes. For example,
	 * a hash of 0x12345678 gives 0x5678, and a negative hash still yields a non-negative value.
	 */
	public static final int REQUEST_CODE = WelcomeMessageItem.class.hashCode() & 0xFFFF;

	public WelcomeMessageDialog dialog;

	public WelcomeMessageItem()
	{
		super(R.drawable.dup_0x7f020109, R.string.dup_0x7f0a0274);
	}

	@Override
	public final Boolean isActive()
	{
		return !TextUtils.isEmpty(settings.welcomeMessageHtml);
	}

	@Override
	public final CharSequence getSummary()
	{
		return context.getString(R.string.dup_0x7f0a0273);
	}

	@Override
	public final void onClick()
	{
		dialog = new WelcomeMessageDialog(fragment, settings);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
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
