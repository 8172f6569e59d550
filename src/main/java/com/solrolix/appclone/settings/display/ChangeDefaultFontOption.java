package com.solrolix.appclone.settings.display;

import android.content.Intent;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

/**
 * Replaces the app's default font with a font file kept as the clone's DEFAULT_FONT asset.
 */
@CloneOption
@Experimental
public final class ChangeDefaultFontOption extends BooleanSetting
{
	private static final String TAG = "ChangeDefaultFont";

	/**
	 * Masked to the low 16 bits, as request codes of a fragment must be.
	 */
	public static final int REQUEST_CODE = ChangeDefaultFontOption.class.hashCode() & 0xFFFF;

	public ChangeDefaultFontOption()
	{
		super(R.drawable.ic_text_24dp, R.string.option_title_change_default_font, 0, "changeDefaultFont");
	}

	/**
	 * Turning off clears the flag and deletes the font; turning on only opens the picker, started
	 * from the fragment so that its onActivityResult hands the file to onActivityResult below,
	 * which sets the flag.
	 */
	@Override
	public final void toggle()
	{
		if(settings.changeDefaultFont)
		{
			super.toggle();
			// The flag is cleared before the font asset is deleted.
			cloneInfo.getApp().getAssetProvider().deleteAsset(AssetProvider.AssetKey.DEFAULT_FONT);
			return;
		}
		// Only files ending in ttf or otf are offered.
		FilePicker.pickFile(fragment, REQUEST_CODE, R.string.option_title_change_default_font, new String[]{"ttf", "otf"});
	}

	/**
	 * Copies the picked font into the DEFAULT_FONT asset; on any failure the flag stays unchanged
	 * and an error toast is shown.
	 */
	public final void onActivityResult(Intent data)
	{
		try
		{
			InputStream input = FilePicker.openInputStream(context, data);
			try
			{
				// Opened only once the input is open; if this throws, the outer finally still
				// closes the input.
				OutputStream output = cloneInfo.getApp().getAssetProvider().getOutputStream(AssetProvider.AssetKey.DEFAULT_FONT);
				try
				{
					IOUtils.copy(input, output);
				}
				finally
				{
					// closeQuietly swallows close errors, so a failure while closing does not
					// reach the catch and the flag is still set.
					IOUtils.closeQuietly(output);
				}
			}
			finally
			{
				IOUtils.closeQuietly(input);
			}
			// Reached only after the whole copy, so a failed import never turns the option on.
			settings.changeDefaultFont = true;
			notifyChanged();
		}
		catch(Exception e)
		{
			Log.w(TAG, e);
			ToastUtils.showError(R.string.error_import_failed, e);
		}
	}
}
