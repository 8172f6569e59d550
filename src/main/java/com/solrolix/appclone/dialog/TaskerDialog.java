/*
 * Edits the names of the Tasker tasks a clone runs on start and on stop. The names are copied into
 * plain fields of the model bound to the layout, and only OK writes them back to CloneSettings;
 * Cancel discards any edits.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.TaskerDialogBinding;

public final class TaskerDialog extends AlertDialog.Builder
{
	public static final class TaskerModel
	{
		public String startTaskName;
		public String stopTaskName;
	}

	private TaskerModel state = new TaskerModel();
	
	public TaskerDialog(final Context context, final CloneSettings settings)
	{
		super(context);
		
		state.startTaskName = settings.taskerStartTaskName;
		state.stopTaskName = settings.taskerStopTaskName;

		TaskerDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f040051, null, false);
		binding.setModel(state);
		setTitle(R.string.dup_0x7f0a00f0);
		setView(binding.root);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Both names are copied as they stand, so an empty or null name is stored as is.
				settings.taskerStartTaskName = state.startTaskName;
				settings.taskerStopTaskName = state.stopTaskName;
			}
		});
	}
}
