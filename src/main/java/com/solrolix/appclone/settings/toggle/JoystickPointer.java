/*
 * Setting tied to the joystickPointer field of CloneSettings. Toggling does not flip the field
 * directly: it opens a JoystickPointerDialog over the same settings object. notifyChanged runs
 * when the dialog is dismissed, so the item shows whatever state the dialog left behind.
 */
package com.solrolix.appclone.settings.toggle;

import android.content.DialogInterface;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.JoystickPointerDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Experimental;
import com.solrolix.appclone.settings.core.InputOption;
import com.solrolix.appclone.settings.core.OverlayOption;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.14") @Experimental
@InputOption @OverlayOption
public final class JoystickPointer extends BooleanSetting {
	public JoystickPointer() {
		super(R.drawable.dup_0x7f0200c4, R.string.dup_0x7f0a02db, R.string.dup_0x7f0a02da, "joystickPointer");
	}

	@Override
	public final void toggle() {
		new JoystickPointerDialog(this.context, this.settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface dialog) {
						notifyChanged();
					}}).show();
	}
}
