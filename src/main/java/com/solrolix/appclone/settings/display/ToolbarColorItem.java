/*
 * Lets the user pick a toolbar color or reuse the status bar color instead. The effective color is
 * statusBarColor when toolbarColorUseStatusBarColor is set and toolbarColor otherwise; hasValue
 * and the indicator painted in getSummary both follow that rule. onClick adds a checkbox to the
 * picker and copies its state into the flag when a color is selected.
 */
package com.solrolix.appclone.settings.display;

import android.graphics.Color;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ColorPickerDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.util.preference.ColorPreference;

import util.ColorIndicator;
import util.ViewUtils;

@CloneOption
@ExtraOption
@Experimental
public final class ToolbarColorItem extends BaseAction
{
	public ToolbarColorItem()
	{
		super(R.drawable.dup_0x7f020135, R.string.dup_0x7f0a025c);
	}

	@Override
	public final boolean hasValue()
	{
		return (settings.toolbarColorUseStatusBarColor ? settings.statusBarColor : settings.toolbarColor) != null;
	}

	@Override
	public final CharSequence getSummary()
	{
		Integer color = settings.toolbarColorUseStatusBarColor ? settings.statusBarColor : settings.toolbarColor;
		for(Preference preference : preferences)
			((ColorIndicator) preference).setColor(color != null ? color : Color.TRANSPARENT);
		return null;
	}

	@Override
	public final void onClick()
	{
		CheckBox checkBox = new AppCompatCheckBox(context);
		checkBox.setText(R.string.dup_0x7f0a026d);
		checkBox.setTextAppearance(context, android.R.style.TextAppearance);

		ColorPickerDialog colorDialog = new ColorPickerDialog(context, settings.toolbarColor, checkBox)
		{
			@Override
			public final void onColorSelected(Integer color)
			{
				ToolbarColorItem.this.settings.toolbarColor = color;
				// The flag can only be true together with a non-null toolbarColor. Selecting no
				// color with the box ticked stores null and false, so hasValue then reports false.
				ToolbarColorItem.this.settings.toolbarColorUseStatusBarColor = color != null && checkBox.isChecked();
				ToolbarColorItem.this.notifyChanged();
			}
		};

		colorDialog
		.setTitle(R.string.dup_0x7f0a025c)
		.show();

		// The listener is attached before setChecked below, so restoring the stored flag also
		// enables or disables the color picker to match.
		ViewUtils.setMarginDp(checkBox, -8.0F);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The color picker is only used when the status bar color is not reused.
				colorDialog.setColorEnabled(!isChecked);
			}
		});

		checkBox.setChecked(settings.toolbarColorUseStatusBarColor);
	}

	@Override
	@NonNull
	public final Preference createPreference()
	{
		return new ColorPreference(context);
	}
}
