package com.solrolix.appclone.settings.display;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.CloneOption;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.ExtraOption;

/**
 * On/off entry for allowSharingImages; ExtraOption marks it as changeable in a running clone.
 */
@CloneOption
@ExtraOption
@Experimental
public final class AllowSharingImagesOption extends BooleanSetting
{
	public AllowSharingImagesOption()
	{
		// Bound by key to allowSharingImages.
		super(R.drawable.ic_image_24dp, R.string.option_title_allow_sharing_images, R.string.option_summary_allow_sharing_images, "allowSharingImages");
	}
}
