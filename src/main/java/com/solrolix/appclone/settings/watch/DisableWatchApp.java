package com.solrolix.appclone.settings.watch;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * On/off setting for the disableWatchApp field of CloneSettings; all its behaviour comes from
 * BooleanSetting.
 */
public final class DisableWatchApp extends BooleanSetting {
	public DisableWatchApp() {
		super(R.drawable.dup_0x7f020187, R.string.dup_0x7f0a021f, R.string.dup_0x7f0a021e, "disableWatchApp");
	}
}
