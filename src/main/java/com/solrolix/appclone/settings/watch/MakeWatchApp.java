/*
 * Flips makeWatchApp through BooleanSetting. When the new value is on, it also shows an
 * information dialog: the first text resource, a blank line, then the second text in red.
 * Switching it off shows nothing.
 */
package com.solrolix.appclone.settings.watch;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.solrolix.appclone.R;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.Since;

import util.SpanUtils;

@Since(version = "1.4.9")
@Experimental
public final class MakeWatchApp extends BooleanSetting {

	public MakeWatchApp() {
		super(R.drawable.dup_0x7f020188, R.string.dup_0x7f0a0311, R.string.dup_0x7f0a0310, "makeWatchApp");
	}

	@Override
	public final void toggle() {
		super.toggle();
		// This is checked after super.toggle, so it reads the new value and the dialog appears
		// only when turning the setting on.
		if (this.settings.makeWatchApp) {
			// The second paragraph is shown in red.
			new AlertDialog.Builder(this.context).setTitle(R.string.dup_0x7f0a0311).setMessage(TextUtils.concat(this.context.getText(R.string.dup_0x7f0a030e), "\n\n", SpanUtils.colored(this.context.getString(R.string.dup_0x7f0a030f), Color.RED, Typeface.NORMAL))).setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
