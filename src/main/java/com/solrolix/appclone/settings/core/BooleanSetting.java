/*
 * Binds one settings item to one public Boolean field of CloneSettings, looked up by name at
 * construction. getValue reads the field, toggle inverts it and calls notifyChanged, and the
 * summary comes from a string resource, where 0 means no summary.
 */
package com.solrolix.appclone.settings.core;

import com.solrolix.appclone.CloneSettings;

import java.lang.reflect.Field;

public class BooleanSetting extends BaseAction {

	private final Field valueField;
	private final int summaryRes;

	public BooleanSetting(int icon, int titleRes, int summaryRes, String valueFieldName) {
		super(icon, titleRes);
		try {
			this.summaryRes = summaryRes;
			this.valueField = CloneSettings.class.getField(valueFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final Boolean getValue() {
		try {
			// A primitive boolean field comes back boxed from Field.get, so the cast holds for
			// boolean or Boolean.
			return (Boolean) this.valueField.get(this.settings);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected CharSequence getSummary() {
		return this.summaryRes != 0 ? this.context.getText(this.summaryRes) : null;
	}

	@Override
	protected void toggle() {
		try {
			// Unboxing needs a non-null value; a null Boolean field would throw
			// NullPointerException here.
			this.valueField.set(this.settings, !((Boolean) this.valueField.get(this.settings)).booleanValue());
			notifyChanged();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
