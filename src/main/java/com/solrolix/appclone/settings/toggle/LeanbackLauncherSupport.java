package com.solrolix.appclone.settings.toggle;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * On/off setting for leanbackLauncherSupport. Each refresh clears leanbackBannerImage while
 * support is off, so the banner never stays enabled without launcher support.
 */
public final class LeanbackLauncherSupport extends BooleanSetting {

	public LeanbackLauncherSupport() {
		super(R.drawable.dup_0x7f020173, R.string.dup_0x7f0a019a, R.string.dup_0x7f0a0199, "leanbackLauncherSupport");
	}

	@Override
	public final void refresh() {
		super.refresh();
		if (!this.settings.leanbackLauncherSupport) {
			this.settings.leanbackBannerImage = false;
		}
	}
}
