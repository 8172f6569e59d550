/*
 * Offers a multi-choice clone option for the "autoStart" setting, built from the
 * CloneSettings.AutoStart values and a matching string array passed to BaseChoiceItem. Choosing
 * ENABLE shows an informational dialog, and the summary gets its own text when the setting is
 * NO_CHANGE.
 */
package com.solrolix.appclone.action;

import android.content.DialogInterface;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseChoiceItem;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

import util.appcompat.DismissibleAlertDialog;

@CloneOption
@Experimental
public final class AutoStartItem extends BaseChoiceItem
{
	public AutoStartItem()
	{
		super(R.drawable.dup_0x7f020142, R.string.dup_0x7f0a005e, "autoStart", CloneSettings.AutoStart.values(), R.array.dup_0x7f0b0001);
	}

	@Override
	public final boolean confirmSelection(Object value, DialogInterface dialog)
	{
		// Only ENABLE brings up the info dialog, and the dialog does not hold up the choice,
		// because true is returned for every value.
		if(value == CloneSettings.AutoStart.ENABLE)
		{
			new DismissibleAlertDialog(context, "auto_start_info", R.string.dup_0x7f0a015e)
				.setTitle(R.string.dup_0x7f0a005e)
				.setMessage(R.string.dup_0x7f0a005c)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		}
		return true;
	}

	@Override
	public final CharSequence getSummary()
	{
		// Override summary for NO_CHANGE setting.
		if(settings.autoStart == CloneSettings.AutoStart.NO_CHANGE)
			return context.getString(R.string.dup_0x7f0a005d);
		return super.getSummary();
	}
}
