package com.solrolix.appclone.settings.toggle;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;

/**
 * On/off setting for the markAsGame field of CloneSettings; all its behaviour comes from
 * BooleanSetting.
 */
public final class MarkAsGame extends BooleanSetting {
	public MarkAsGame() {
		super(R.drawable.dup_0x7f0200f7, R.string.dup_0x7f0a01a7, R.string.dup_0x7f0a01a6, "markAsGame");
	}
}
