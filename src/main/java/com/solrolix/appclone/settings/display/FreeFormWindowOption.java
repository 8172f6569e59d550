package com.solrolix.appclone.settings.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;

/**
 * Opens the app in a free-form window. It and FloatingAppOption exclude each other.
 */
@CloneOption
@Experimental
public final class FreeFormWindowOption extends BooleanSetting
{
	public FreeFormWindowOption()
	{
		super(R.drawable.dup_0x7f02013d, R.string.option_title_free_form_window, R.string.option_summary_free_form_window, "freeFormWindow");
	}

	@Override
	public final void onClick()
	{
		// Free-form windows exist from Android 7.0 (API 24); turning the option off always passes.
		if(settings.freeFormWindow || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			super.onClick();
		else
		{
			// The option is not turned on; nothing in settings changes and the dialog only names
			// the minimum version.
			new AlertDialog.Builder(context).setTitle(R.string.option_title_free_form_window)
                    .setMessage(context.getString(R.string.dup_0x7f0a01ea, "7.0")).setPositiveButton(android.R.string.ok, null)
                    .show();
		}
	}

	@Override
	public void onApply()
	{
		// Runs first, so the check below sees the value super.onApply() leaves; turning the option
		// off leaves floatingApp unchanged.
		super.onApply();
		// A free-form window is no floating window.
		if(settings.freeFormWindow)
		{
			settings.floatingApp = false;
		}
	}
}
