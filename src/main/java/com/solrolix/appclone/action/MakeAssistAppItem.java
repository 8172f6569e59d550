/*
 * On/off clone option for "makeAssistApp". On Android 6.0 (M) or later, a click that leaves the
 * option on also shows an info dialog with a button that opens the system Assist screen.
 */
package com.solrolix.appclone.action;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;

import util.ToastUtils;
import util.appcompat.DismissibleAlertDialog;

@CloneOption
public class MakeAssistAppItem extends BooleanSetting
{
	private static final String TAG = "MakeAssistAppItem";

	public MakeAssistAppItem()
	{
		super(R.drawable.dup_0x7f02009f, R.string.dup_0x7f0a01a4, R.string.dup_0x7f0a01a3, "makeAssistApp");
	}

	@Override
	public final void onClick()
	{
		// super.onClick runs first, so the check below sees the value as it stands after the
		// click.
		super.onClick();

		if(settings.makeAssistApp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			new DismissibleAlertDialog(context, "make_assist_app_info", R.string.dup_0x7f0a015e)
				.setTitle(R.string.dup_0x7f0a01a4)
				.setMessage(R.string.dup_0x7f0a01a2)
				.setPositiveButton(android.R.string.ok, null)
				.setNeutralButton(R.string.dup_0x7f0a018a, new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						try
						{
							Intent intent = new Intent();
							// Targets a settings activity by explicit component name. If the
							// device lacks it, startActivity throws; the exception is logged and
							// shown as an error toast, not left to crash.
							intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageAssistActivity"));
							context.startActivity(intent);
						}
						catch(Exception e)
						{
							Log.w(TAG, e);
							ToastUtils.showError("Failed to open the Assist & voice input screen.", e);
						}
					}
				})
				.show();
		}
	}
}
