/*
 * Banner-image setting for the leanbackBannerImage field. Switching it off flips the field through
 * BooleanSetting and deletes the stored banner asset. Switching it on starts a file pick tagged
 * with REQUEST_CODE, so the result can be routed to onImagePicked. onImagePicked decodes the
 * image, scales it to 320×180 and stores it as a PNG banner asset, then turns on both the banner
 * and leanback launcher support.
 */
package com.solrolix.appclone.settings.toggle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider.AssetKey;
import com.solrolix.appclone.settings.core.BooleanSetting;
import com.solrolix.appclone.settings.core.Since;
import com.solrolix.appclone.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;
import util.IconScaler;

@Since(version = "1.4.9")
public class LeanbackBannerImage extends BooleanSetting {

	private static final String TAG = "LeanbackBannerImage";

	/**
	 * The hash is masked to its low 16 bits, giving 0 to 65535, because Android fragment request
	 * codes must fit in 16 bits.
	 */
	public static final int REQUEST_CODE = LeanbackBannerImage.class.hashCode() & 0xFFFF;

	public LeanbackBannerImage() {
		super(R.drawable.dup_0x7f02013b, R.string.dup_0x7f0a0198, R.string.dup_0x7f0a0197, "leanbackBannerImage");
	}

	public final void onImagePicked(Intent data) {
		try {
			InputStream input = FilePicker.openInputStream(this.context, data);
			Bitmap source;
			try {
				source = BitmapFactory.decodeStream(input);
			} finally {
				IOUtils.closeQuietly(input);
			}
			// decodeStream returns null for data it cannot decode; the user sees a toast and the
			// settings stay as they were.
			if (source == null) {
				ToastUtils.show(R.string.dup_0x7f0a0196);
				return;
			}
			Bitmap bitmap = IconScaler.scale(source, 320, 180, IconScaler.Mode.DEFAULT);
			try {
				OutputStream os = this.apkHolder.get().getAssetProvider().getOutputStream(AssetKey.LEANBACK_BANNER);
				try {
					// PNG is lossless, so the quality argument 0 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
				} finally {
					IOUtils.closeQuietly(os);
				}
			} finally {
				// Recycling in finally frees the scaled bitmap even when opening or writing the
				// output fails.
				bitmap.recycle();
			}
			// Launcher support is turned on together with the banner, because
			// LeanbackLauncherSupport clears the banner flag whenever support is off.
			this.settings.leanbackLauncherSupport = true;
			this.settings.leanbackBannerImage = true;
			notifyChanged();
		} catch (Exception e) {
			Log.w(TAG, e);
			ToastUtils.showError(R.string.dup_0x7f0a02ab, e);
		}
	}

	@Override
	public final void toggle() {
		if (this.settings.leanbackBannerImage) {
			// The field is true at this point, so toggling turns it off before the stored banner
			// is removed.
			super.toggle();
			this.apkHolder.get().getAssetProvider().deleteAsset(AssetKey.LEANBACK_BANNER);
			return;
		}
		FilePicker.pickFile(this.fragment, REQUEST_CODE, R.string.dup_0x7f0a0198, new String[]{"bmp", "gif", "jpg", "png", "webp"});
	}
}
