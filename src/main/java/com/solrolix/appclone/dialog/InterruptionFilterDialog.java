/*
 * Edits whether a clone switches notifications to the alarms-only interruption filter, and whether
 * the earlier filter is restored on exit. The state lives in plain boolean fields bound to the
 * layout and is copied back to CloneSettings only on OK.
 */
package com.solrolix.appclone.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.InterruptionFilterDialogBinding;

public final class InterruptionFilterDialog extends AlertDialog.Builder
{
	public static final class InterruptionFilterModel
	{
		public boolean filterEnabled;
		public boolean restoreOnExit;
	}

	private InterruptionFilterModel state = new InterruptionFilterModel();
	
	public InterruptionFilterDialog(final Context context, final CloneSettings settings)
	{
		super(context);
		
		// The null check guards the unboxing of the stored filter; any stored filter other than
		// alarms-only shows as off.
		state.filterEnabled = settings.interruptionFilter != null && settings.interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS;
		state.restoreOnExit = settings.restoreInterruptionFilterOnExit;

		InterruptionFilterDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f040048, null, false);
		binding.setModel(state);
		setTitle(R.string.dup_0x7f0a00bc);
		setView(binding.root);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Turning the switch off stores null rather than another filter, so pressing OK
				// with it off clears whatever other value was stored.
				settings.interruptionFilter = state.filterEnabled ? NotificationManager.INTERRUPTION_FILTER_ALARMS : null;
				settings.restoreInterruptionFilterOnExit = state.restoreOnExit;
			}
		});
	}
}
