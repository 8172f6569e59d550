/*
 * On/off setting for pictureInPictureSupport. Its preference is disabled on devices older than
 * Android N. Switching it off flips the field directly. Switching it on opens a
 * PictureInPictureDialog over the same settings, and notifyChanged runs when that dialog is
 * dismissed.
 */
package com.solrolix.appclone.settings.toggle;

import android.content.DialogInterface;
import android.os.Build;
import android.preference.Preference;

import com.solrolix.appclone.R;
import com.solrolix.appclone.dialog.PictureInPictureDialog;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.IconRenderer;
import com.solrolix.appclone.settings.core.Since;

@Since(version = "1.4.12")
public final class PictureInPictureSupport extends BooleanSetting {

	public PictureInPictureSupport() {
		super(R.drawable.dup_0x7f02013d, R.string.dup_0x7f0a0200, R.string.dup_0x7f0a01ff, "pictureInPictureSupport");
	}

	@Override
	public final Preference createPreference(IconRenderer renderer) {
		Preference preference = super.createPreference(renderer);
		// Preview builds of N report an older SDK_INT but the codename "N", so they are treated as
		// N and left enabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !"N".equals(Build.VERSION.CODENAME)) {
			preference.setEnabled(false);
		}
		return preference;
	}

	@Override
	public final void toggle() {
		if (this.settings.pictureInPictureSupport) {
			super.toggle();
			return;
		}
		new PictureInPictureDialog(this.context, this.settings).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface dialog) {
						notifyChanged();
					}}).show();
	}
}
