package com.solrolix.appclone.settings.display;

import android.graphics.Color;
import android.preference.Preference;
import android.support.annotation.NonNull;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.ColorPickerDialog;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;
import com.solrolix.appclone.util.preference.ColorPreference;

import util.ColorIndicator;

/**
 * Picks settings.navigationBarColor, shown as a swatch; null means no color is set.
 */
@CloneOption
@ExtraOption
@Experimental
public final class NavigationBarColorOption extends BaseAction
{
	public NavigationBarColorOption()
	{
		super(R.drawable.dup_0x7f020135, R.string.option_title_navigation_bar_color);
	}

	@Override
	public final boolean hasValue()
	{
		// A null color means no navigation bar color is set.
		return settings.navigationBarColor != null;
	}

	@Override
	public final CharSequence getSummary()
	{
		// An unset color shows as a transparent swatch.
		Integer color = settings.navigationBarColor;
		// The color swatch stands in for the summary text, so none is returned.
		for(Preference preference : preferences)
			((ColorIndicator) preference).setColor(color != null ? color : Color.TRANSPARENT);
		return null;
	}

	@Override
	public final boolean isAvailable()
	{
		// A floating or free-form window has no navigation bar of its own, so checking
		// availability also clears any stored color.
		if(settings.floatingApp || settings.freeFormWindow)
		{
			// Clearing here means no old color comes back when the window mode is later turned
			// off.
			settings.navigationBarColor = null;
			return false;
		}
		return true;
	}

	@Override
	public final void onClick()
	{
		new ColorPickerDialog(context, settings.navigationBarColor)
		{
			@Override
			public final void onColorSelected(Integer color)
			{
				// The picker may pass null, which clears the color.
				NavigationBarColorOption.this.settings.navigationBarColor = color;
				NavigationBarColorOption.this.notifyChanged();
			}
		}
        .setTitle(R.string.option_title_navigation_bar_color)
        .show();
	}

	@Override
	@NonNull
	public final Preference createPreference()
	{
		// getSummary casts every preference to ColorIndicator, so this must return one.
		return new ColorPreference(context);
	}
}
