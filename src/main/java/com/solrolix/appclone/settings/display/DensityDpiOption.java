package com.solrolix.appclone.settings.display;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

import util.ViewUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Edits settings.densityDpi; 0 or less means the device's density. Greyed while the app opens in
 * a floating window.
 */
@CloneOption
@ExtraOption
@Experimental
public final class DensityDpiOption extends BaseAction
{
	public DensityDpiOption()
	{
		super(R.drawable.dup_0x7f020117, R.string.option_title_density_dpi);
	}

	@Override
	public final Boolean isValueSet()
	{
		return getValueText() != null;
	}

	@Override
	public final CharSequence getValueText()
	{
		// Zero and negative values show nothing and count as unset.
		if(settings.densityDpi > 0)
			return Integer.toString(settings.densityDpi);
		return null;
	}

	@Override
	public final boolean isAvailable()
	{
		return !settings.floatingApp;
	}

	@Override
	public final void onClick()
	{
		final EditDialogBuilder editDialog = new EditDialogBuilder(context)
		{
			@Override
			public EditText createEditText()
			{
				EditText editText = super.createEditText();
				// Fixed at 160dp because the description sits beside the field in the horizontal
				// layout.
				int widthPx = ViewUtils.dpToPx(context, 160f);
				editText.setLayoutParams(new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Left empty when unset, so the hint with the device's density shows through.
				editText.setText(settings.densityDpi > 0 ? Integer.toString(settings.densityDpi) : "");
				editText.setSelectAllOnFocus(true);
				// The device's own density is shown as hint.
				editText.setHint(Integer.toString(context.getResources().getDisplayMetrics().densityDpi));
				return editText;
			}

			@Override
			public void addDescription(LinearLayout layout)
			{
				TextView description = new TextView(context);
				description.setText(R.string.option_message_density_dpi);
				ViewUtils.setPaddingTopDp(description, 16f);
				ViewUtils.setPaddingHorizontalDp(description, 4f);
				description.setTextAppearance(context, android.R.style.TextAppearance_Small);
				layout.addView(description);
			}

			@NonNull
			@Override
			public LinearLayout createLayout()
			{
				// A new LinearLayout is horizontal, so the description goes to the right of the
				// field.
				return new LinearLayout(context);
			}
		};
		editDialog.setTitle(R.string.option_title_density_dpi)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// A typed negative number is stored as given and counts as unset like 0; a
						// number beyond int range fails to parse and becomes 0.
						try
						{
							// Empty or unparsable input resets to 0, the device's density.
							settings.densityDpi = Integer.parseInt(editDialog.getInputText().toString());
						}
						catch(Exception ignored)
						{
							settings.densityDpi = 0;
						}
						notifyChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
