package com.solrolix.appclone.settings.core;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.CloneSettings;

import java.lang.reflect.Field;

import org.apache.commons.lang3.ArrayUtils;

/**
 * An option holding one of several values (the constants of an enum) in a public CloneSettings
 * field. A click opens a single-choice list labelled by a string-array in the order of the values;
 * the first value means "no change", so the option is on with any other.
 */
public abstract class BaseChoiceItem extends BaseAction {

	protected final Field choiceField;
	private final Object[] values;
	private final int labelsRes;

	/**
	 * choiceFieldName must name a public CloneSettings field of the values' type, or construction
	 * throws.
	 */
	public BaseChoiceItem(int icon, int title, String choiceFieldName, Object[] values, int labelsRes) {
		super(icon, title);
		this.values = values;
		this.labelsRes = labelsRes;
		try {
			this.choiceField = CloneSettings.class.getField(choiceFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	private Object getChoice() {
		try {
			return this.choiceField.get(this.settings);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Boolean getValue() {
		Object choice = getChoice();
		// Compared by identity, which holds for enum constants; null and the first value both
		// count as off, so values must not be empty.
		return choice != null && choice != this.values[0];
	}

	/**
	 * The label of the current value.
	 */
	@Override
	protected CharSequence getSummary() {
		// indexOf gives -1 when the stored value is not among values, for example null; the bounds
		// check then yields no summary, as it does when the label array is shorter.
		int index = ArrayUtils.indexOf(this.values, getChoice());
		CharSequence[] labels = this.context.getResources().getTextArray(this.labelsRes);
		return index >= 0 && index < labels.length ? labels[index] : null;
	}

	/**
	 * Called with the value picked in the list before it is stored; returning false keeps the old
	 * value and leaves the list open (the override may dismiss it).
	 */
	public boolean confirmSelection(Object value, DialogInterface dialog) {
		return true;
	}

	@Override
	public void onActivate() {
		CharSequence[] labels = this.context.getResources().getTextArray(this.labelsRes);
		new AlertDialog.Builder(this.context)
				.setTitle(this.title)
				.setSingleChoiceItems(labels, ArrayUtils.indexOf(this.values, getChoice()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the labels, so values needs at least as many entries as
						// the string-array.
						Object value = values[which];
						if (confirmSelection(value, dialog)) {
							try {
								choiceField.set(settings, value);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							dialog.dismiss();
							notifyChanged();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
