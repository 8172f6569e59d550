/*
 * Short-lived screen opened from an update notification: it reads the package name extra, passes
 * that package's ApplicationInfo to an ApkUpdater and starts it, then polls window focus to decide
 * when to close. The updater's completion callback and the focus poll can each finish the
 * activity, and the poll stops once isFinishing is true. When CloneNotifier.isPlayStoreBuild()
 * reports true, it shows a toast and closes at once.
 */
package com.solrolix.appclone.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solrolix.appclone.BaseActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.CloneNotifier;

import java.util.Collections;

import util.PackageUtils;
import util.ToastUtils;

public class UpdateActivity extends BaseActivity
{
	private static final String LOG_TAG = UpdateActivity.class.getSimpleName();

	/**
	 * Created together with the activity, so posted runnables run on the main looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if (CloneNotifier.isPlayStoreBuild()) {
				ToastUtils.show(R.string.generic_error_not_available_in_play_store);
				finish();
				return;
			}

			Intent intent = getIntent();

			String packageName = intent.getStringExtra("package_name");
			String originalPackageName = intent.getStringExtra("original_package_name");

			Log.i(LOG_TAG, "onCreate; packageName: " + packageName + ", originalPackageName: " + originalPackageName);

			try {
				// A failure here only shows a toast; the focus poll is still scheduled afterwards,
				// so the activity can still close itself.
				ApkUpdater apkUpdater = new ApkUpdater(this, Collections.singletonList(PackageUtils.getApplicationInfo(this, packageName)), new Runnable() {
					@Override
					public void run() {
						Log.i(LOG_TAG, "run; finishing UpdateActivity");
						finish();
					}
				});
				apkUpdater.start();
			} catch (Exception e) {
				Log.w(LOG_TAG, e);
				ToastUtils.show(R.string.error_check_updates_generic);
			}

			// First check after 500 ms, later ones every 250 ms; if focused both times, the
			// activity closes at about 750 ms.
			handler.postDelayed(focusCheckRunnable, 500);
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
			ToastUtils.showError(R.string.error_check_updates_generic, e);
			finish();
			return;
		}
	}

	// finishes the activity once it has had window focus on two consecutive checks
	private Runnable focusCheckRunnable = new Runnable() {
		private boolean lastFocus = false;

		@Override
		public void run() {
			// Stops once the activity is closing, e.g. finished by the updater's callback.
			if (isFinishing())
				return;
			boolean focus = hasWindowFocus();

			if (focus && lastFocus) {
				finish();
			} else {
				handler.postDelayed(this, 250);
			}
			lastFocus = focus;
		}
	};
}
