/*
 * Lets the user edit the fake calculator code held in a CloneSettings. The code is copied into a
 * bound model, edited in the inflated layout, and copied back only when OK is pressed, so Cancel
 * leaves the settings untouched.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.FakeCalculatorDialogBinding;

public final class FakeCalculatorDialog extends AlertDialog.Builder
{
	public static final class FakeCalculatorModel
	{
		public ObservableBoolean enabled = new ObservableBoolean();
		public ObservableField<String> code = new ObservableField<String>();
	}

	private FakeCalculatorModel state = new FakeCalculatorModel();
	
	public FakeCalculatorDialog(final Context context, final CloneSettings settings)
	{
		super(context);
		
		// Seeded from the settings so the field opens showing the stored code.
		state.code.set(settings.fakeCalculatorCode);
		
		FakeCalculatorDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dup_0x7f040053, null, false);
		binding.setModel(state);
		setTitle(R.string.dup_0x7f0a0400);
		setView(binding.root);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				settings.fakeCalculatorCode = state.code.get();
				// The feature flag follows the code: a null or empty code turns it off, and any
				// other text turns it on.
				settings.fakeCalculator = !TextUtils.isEmpty(settings.fakeCalculatorCode);
			}
		});
	}
}
