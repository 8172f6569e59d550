package com.solrolix.appclone.settings.display;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BaseAction;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

import util.ViewUtils;

/**
 * Edits settings.fontScale, a factor such as 1.15; null means the device's font scale. Greyed
 * while the app opens in a floating window.
 */
@CloneOption
@ExtraOption
@Experimental
public final class FontScaleOption extends BaseAction
{
	// The seek bar runs in steps of 5%, from 50% to 200%.
	private static final int MIN_PERCENT = 50;
	private static final int MAX_PERCENT = 200;
	private static final int STEP_PERCENT = 5;

	public FontScaleOption()
	{
		super(R.drawable.ic_text_24dp, R.string.option_title_font_scale);
	}

	@Override
	public final Boolean isActive()
	{
		return settings.fontScale != null;
	}

	@Override
	public final CharSequence getSummary()
	{
		// The factor as a whole percent, for example 1.15 becomes 115%.
		if(isActive())
			return "" + Math.round(settings.fontScale * 100.0F) + "%";
		else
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
		final LinearLayout horizontal = new LinearLayout(context);
		horizontal.setGravity(Gravity.CENTER_VERTICAL);
		ViewUtils.setPaddingHorizontalDp(horizontal, 16.0f);
		ViewUtils.setPaddingVerticalDp(horizontal, 16.0f);

		final AppCompatTextView textView = new AppCompatTextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 60.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setTextAppearance(context, android.R.style.TextAppearance);

		final AppCompatSeekBar seekBar = new AppCompatSeekBar(context);
		// Zero width with weight 1 gives the seek bar the space beside the fixed label.
		seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		// (200 - 50) / 5 = 30, so the bar has 31 positions, 0 for 50% up to 30 for 200%.
		seekBar.setMax((MAX_PERCENT - MIN_PERCENT) / STEP_PERCENT);
		// An unset scale starts the bar at 100%.
		int percent = settings.fontScale != null ? Math.round(settings.fontScale * 100.0F) : 100;
		// Clamped to 50..200, then rounded down to a step: 1.17 gives 117, (117 - 50) / 5 = 13,
		// shown as 115%; 2.5 gives 200%.
		seekBar.setProgress((Math.max(MIN_PERCENT, Math.min(MAX_PERCENT, percent)) - MIN_PERCENT) / STEP_PERCENT);
		// Set by hand because the listener is attached only afterwards and setProgress above has
		// no one to tell.
		textView.setText(toPercent(seekBar.getProgress()) + "%");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				textView.setText(toPercent(progress) + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		// Added before the label, so the percentage shows on the right.
		horizontal.addView(seekBar);
		horizontal.addView(textView);

		new AlertDialog.Builder(context).setTitle(R.string.option_title_font_scale)
				.setView(horizontal)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Progress 13 gives 115 / 100 = 1.15f; the float may be inexact, and the
						// summary rounds it back to whole percent.
						settings.fontScale = toPercent(seekBar.getProgress()) / 100.0F;
						notifyChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton(R.string.dup_0x7f0a0176, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Back to the device's font scale.
						settings.fontScale = null;
						notifyChanged();
					}
				})
				.show();
	}

	/**
	 * Progress 0 gives 50 and progress 30 gives 200.
	 */
	private static int toPercent(int progress)
	{
		return MIN_PERCENT + progress * STEP_PERCENT;
	}
}
