package com.solrolix.appclone.settings.core;

import com.solrolix.appclone.CloneSettings;

import java.lang.reflect.Field;

public class BooleanSetting extends BaseAction {

	private final Field f;
	private final int hintRes;

	/**
	 * valueFieldName must name a public Boolean field of CloneSettings, or construction throws.
	 */
	public BooleanSetting(int icon, int titleRes, int summaryRes, String valueFieldName) {
		super(icon, titleRes);
		try {
			this.hintRes = summaryRes;
			this.f = CloneSettings.class.getField(valueFieldName);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final Boolean getValue() {
		try {
			// A null field value would make unboxing in toggle fail.
			return (Boolean) this.f.get(this.settings);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected CharSequence getSummary() {
		return this.hintRes != 0 ? this.context.getText(this.hintRes) : null;
	}

	@Override
	protected void toggle() {
		try {
			// Inverts the stored value and notifies listeners; a null value would throw on
			// unboxing.
			this.f.set(this.settings, !((Boolean) this.f.get(this.settings)).booleanValue());
			notifyChanged();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
