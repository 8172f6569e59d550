/*
 * Edits one integer duration field of CloneSettings, chosen by name at runtime through reflection,
 * as a number plus a unit of seconds, minutes or hours. The constructor picks the largest unit
 * that divides the stored seconds exactly. OK multiplies the typed number back to seconds, and the
 * neutral button stores 0. formatDuration applies the same unit rule for display.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.TimeoutDialogBinding;
import util.ViewUtils;
import util.appcompat.DialogHelper;

import java.lang.reflect.Field;

public class TimeoutDialog extends AlertDialog.Builder
{
	private static final String TAG = "TimeoutDialog";
	
	public static final class TimeoutModel extends BaseObservable
	{
		public String value = "";
		// 0 = seconds, 1 = minutes, 2 = hours
		public int unit;
	}

	private TimeoutModel state = new TimeoutModel();
	private final View view;
	/**
	 * A public field of CloneSettings looked up by name; an unknown name makes the constructor
	 * throw.
	 */
	private final Field field;
	private CloneSettings settings;
	
	public TimeoutDialog(Context context, CloneSettings settings, int label, String name)
	{
		super(context);
		
		this.settings = settings;
		
		try
		{
			field = CloneSettings.class.getField(name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		
		int seconds = getFieldValue();
		
		// Zero is shown as 0 minutes. For example, 7200 divides by 3600 and shows as 2 hours, 5400
		// shows as 90 minutes, and 90 shows as 90 seconds.
		if (seconds == 0)
		{
			state.value = "0";
			state.unit = 1;
		}
		else if (seconds % 3600 == 0)
		{
			state.value = Integer.toString(seconds / 60 / 60);
			state.unit = 2;
		}
		else if (seconds % 60 == 0)
		{
			state.value = Integer.toString(seconds / 60);
			state.unit = 1;
		}
		else
		{
			state.value = Integer.toString(seconds);
			state.unit = 0;
		}

		TimeoutDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f04004b, null, false);
		binding.setModel(state);
		setTitle(label);
		view = binding.root;
		setView(view);

		setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// Writes 0 seconds straight to the field without reading what was typed.
					field.set(settings, 0);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Empty or non-numeric text, or a value too large for int in seconds (for example
				// 600000 hours), leaves the setting as it was.
				int seconds;
				try
				{
					seconds = Integer.parseInt(state.value);
					Math.multiplyExact(seconds, state.unit == 2 ? 3600 : state.unit == 1 ? 60 : 1);
				}
				catch (NumberFormatException | ArithmeticException e)
				{
					return;
				}

				// A unit outside 0 to 2 passes the check above but matches no branch, so nothing
				// is written.
				if (state.unit == 0)
				{
					try
					{
						field.set(settings, seconds);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
				else if (state.unit == 1)
				{
					try
					{
						field.set(settings, seconds * 60);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
				else if (state.unit == 2)
				{
					try
					{
						field.set(settings, seconds * 60 * 60);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		});
	}
	
	/**
	 * Reads the chosen field from the settings as seconds; the cast expects the field to hold an
	 * int.
	 */
	private int getFieldValue()
	{
		try
		{
			return (Integer) field.get(settings);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns null for zero, so callers must handle that case. Otherwise it uses the same
	 * largest-exact-unit rule as the constructor; for example, 5400 gives the minutes plural with
	 * 90.
	 */
	public static String formatDuration(Context context, int seconds)
	{
		if (seconds == 0)
		{
			return null;
		}
		else if (seconds % 3600 == 0)
		{
			int hours = seconds / 60 / 60;
			return context.getResources().getQuantityString(R.plurals._rr0, hours, hours);
		}
		else if (seconds % 60 == 0)
		{
			int minutes = seconds / 60;
			return context.getResources().getQuantityString(R.plurals.dup_0x7f120001, minutes, minutes);
		}
		else
		{
			return context.getResources().getQuantityString(R.plurals.dup_0x7f120002, seconds, seconds);
		}
	}
	
	@Override
	public AlertDialog show()
	{
		// The EditText is set up only after super.show(), which creates the dialog it is attached
		// to; a failure there is logged and the dialog is still returned.
		AlertDialog dialog = super.show();

		try
		{
			EditText editText = ViewUtils.findViewOfType(view, EditText.class);
			ViewUtils.prepareEditText(editText);
			DialogHelper.attachToDialog(editText, dialog);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		
		return dialog;
	}
}
