/*
 * Edits whether a clone exits when the screen turns off, and an optional delay in seconds before
 * it does so. The model holds the delay as text so it can be bound to an input field, and OK
 * converts it back to an int.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.ScreenOffDialogBinding;

public final class ScreenOffDialog extends AlertDialog.Builder
{
	public static final class ScreenOffModel
	{
		public ObservableBoolean exitOnScreenOff = new ObservableBoolean();
		public ObservableBoolean delayEnabled = new ObservableBoolean();
		public ObservableField<String> delaySeconds = new ObservableField<String>("");
	}

	private ScreenOffModel state = new ScreenOffModel();
	
	public ScreenOffDialog(final Context context, final CloneSettings settings)
	{
		super(context);
		
		state.exitOnScreenOff.set(settings.exitAppOnScreenOff);
		
		// The delay is shown only when exiting is on and the stored delay is positive; otherwise
		// the delay switch stays off and the field keeps its empty default.
		if (settings.exitAppOnScreenOff && settings.exitAppOnScreenOffDelaySeconds > 0)
		{
			state.delayEnabled.set(true);
			state.delaySeconds.set(Integer.toString(settings.exitAppOnScreenOffDelaySeconds));
		}

		ScreenOffDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f040052, null, false);
		binding.setModel(state);
		setTitle(R.string.dup_0x7f0a00f1);
		setView(binding.root);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				settings.exitAppOnScreenOff = state.exitOnScreenOff.get();
				// Reset first so that an unchecked delay and unparseable text both end as 0; for
				// example, unchecking the delay after it was 30 saves 0.
				settings.exitAppOnScreenOffDelaySeconds = 0;
				
				if (state.delayEnabled.get())
				{
					try
					{
						settings.exitAppOnScreenOffDelaySeconds = Integer.parseInt(state.delaySeconds.get());
					}
					catch (Exception e)
					{
						// invalid number: the delay stays 0
					}
				}
			}
		});
	}
}
