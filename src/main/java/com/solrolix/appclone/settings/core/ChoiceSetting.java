/*
 * Three-state setting backed by a nullable Boolean field of CloneSettings, found by name: null,
 * TRUE or FALSE. toggle opens a single-choice dialog with the current state pre-checked. Tapping
 * an item writes the new state at once, closes the dialog and calls notifyChanged; Cancel has no
 * listener and changes nothing.
 */
package com.solrolix.appclone.settings.core;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;

import java.lang.reflect.Field;

import util.appcompat.CompatDialogBuilder;

public class ChoiceSetting extends BaseAction {
	private final Field valueField;
	private final int summaryRes;

	public ChoiceSetting(int icon, int titleRes, int summaryRes, String valueFieldName) {
		super(R.drawable.dup_0x7f020157, R.string.dup_0x7f0a04c6);
		try {
			this.summaryRes = R.string.dup_0x7f0a04c5;
			this.valueField = CloneSettings.class.getField(valueFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	private Boolean getRawValue() {
		try {
			return (Boolean) this.valueField.get(this.settings);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	protected final void setValue(Boolean value) {
		try {
			this.valueField.set(this.settings, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final Boolean getValue() {
		// Counts as set when the field holds either TRUE or FALSE; only null reads as false.
		return getRawValue() != null;
	}

	@Override
	protected final CharSequence getSummary() {
		return this.summaryRes != 0 ? this.context.getText(this.summaryRes) : null;
	}

	@Override
	protected void toggle() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Index follows the item order built in toggle: 0 gives null, 1 gives TRUE, and
				// any other index gives FALSE.
				if (which == 0) {
					setValue(null);
				} else if (which == 1){
					setValue(Boolean.TRUE);
				} else {
					setValue(Boolean.FALSE);
				}
				dialog.dismiss();
				notifyChanged();
			}};
		Boolean value = getRawValue();
		// Pre-checked index maps the other way: null gives 0, TRUE gives 1, FALSE gives 2. For
		// example, a stored FALSE checks the third item.
		new CompatDialogBuilder(this.context).setTitle(this.title).setSingleChoiceItems(new CharSequence[]{this.context.getString(R.string.dup_0x7f0a0171), this.context.getString(R.string.dup_0x7f0a0163), this.context.getString(R.string.dup_0x7f0a015c)}, value != null ? value.booleanValue() ? 1 : 2 : 0, listener).setNegativeButton(android.R.string.cancel, null).show();
	}
}
