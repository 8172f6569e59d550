/*
 * Lets the user pick a status bar color, stored as a nullable Integer in settings.statusBarColor,
 * where null means no color. The row is a ColorPreference whose color indicator getSummary
 * repaints. A ColorPickerDialog writes the selection back and calls notifyChanged, and the option
 * is withdrawn while a free-form window is set.
 */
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

@CloneOption
@ExtraOption
@Experimental
public final class StatusBarColorItem extends BaseAction
{
	public StatusBarColorItem()
	{
		super(R.drawable.dup_0x7f020135, R.string.dup_0x7f0a0247);
	}

	@Override
	public final boolean hasValue()
	{
		return settings.statusBarColor != null;
	}

	@Override
	public final CharSequence getSummary()
	{
		Integer color = settings.statusBarColor;
		// The cast assumes every preference came from createPreference. A null color is painted as
		// transparent, and returning null gives no text summary.
		for(Preference preference : preferences)
			((ColorIndicator) preference).setColor(color != null ? color : Color.TRANSPARENT);
		return null;
	}

	@Override
	public final boolean isAvailable()
	{
		// Besides reporting availability, this erases any stored color while free-form mode is on,
		// so the value is dropped, not just hidden.
		if(settings.freeFormWindow)
		{
			settings.statusBarColor = null;
			return false;
		}
		return true;
	}

	@Override
	public final void onClick()
	{
		new ColorPickerDialog(context, settings.statusBarColor)
		{
			@Override
			public final void onColorSelected(Integer color)
			{
				StatusBarColorItem.this.settings.statusBarColor = color;
				StatusBarColorItem.this.notifyChanged();
			}
		}
        .setTitle(R.string.dup_0x7f0a0247)
        .show();
	}

	@Override
	@NonNull
	public final Preference createPreference()
	{
		return new ColorPreference(context);
	}
}
