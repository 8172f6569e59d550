/*
 * Scans installed apps that carry the clone metadata key. For each clone with update checks
 * enabled and not blocked, it compares its version code with the installed original's and, if they
 * differ, posts a notification that opens UpdateActivity. Clones of the two WhatsApp packages also
 * get per-clone folders on external storage. Failures are logged and swallowed both per app and
 * overall, so one bad package does not stop the scan.
 */
package com.solrolix.appclone.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solrolix.appclone.AppCloner;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.NotificationHelper;

import java.io.File;
import java.util.Locale;

import util.PackageUtils;

public class UpdateReceiver extends BroadcastReceiver
{
	private static final String LOG_TAG = UpdateReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Defaults to 0 when absent, and 0 later accepts any original app uid.
			int userId = intent.getIntExtra(Intent.EXTRA_UID, 0);
			Log.i(LOG_TAG, "onReceive; intent: " + intent + ", userId: " + userId);

            handleUpdateNotifications(context, userId);
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
		}
	}

	private void handleUpdateNotifications(Context context, int userId) {
		try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean updateNotifications = preferences.getBoolean("update_notifications", true);

			// GET_META_DATA is needed so metaData is filled in; otherwise every app would fail the
			// clone check below.
			for (ApplicationInfo appInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
				try {
					if (appInfo.metaData != null && appInfo.metaData.containsKey("com.solrolix.appclone.originalPackageName")) {
						String packageName = appInfo.packageName;
						String originalPackageName = AppSettings.getOriginalPackageName(appInfo.metaData, packageName);

						// Blocking only skips notifications; the WhatsApp folder step below still
						// runs.
						boolean ignoreUpdates = AppCloner.isBlockedPackage(originalPackageName) || appInfo.metaData.getBoolean("com.solrolix.appclone.ignoreUpdates", false);
						if (updateNotifications && !ignoreUpdates) {
							int versionCode = AppSettings.getVersionCode(context, packageName);
							int originalVersionCode = PackageUtils.getVersionCode(context, originalPackageName);

							Log.i(LOG_TAG, "handleUpdateNotification; packageName: " + packageName + ", originalPackageName: " + originalPackageName + ", versionCode: " + versionCode + ", originalVersionCode: " + originalVersionCode);

							// Any difference triggers, newer or older, e.g. 118 against 120 either
							// way round.
							if (versionCode != originalVersionCode) {
								ApplicationInfo originalAppInfo = PackageUtils.getApplicationInfo(context, originalPackageName);
								// A nonzero userId must equal the original's uid; a null result
								// means the original is not installed.
								if (originalAppInfo != null && (userId == 0 || userId == originalAppInfo.uid)) {
									// An original that itself carries the clone key is a clone of
									// a clone and gets no notification.
									if (originalAppInfo.metaData != null && originalAppInfo.metaData.containsKey("com.solrolix.appclone.originalPackageName")) {
										Log.i(LOG_TAG, "handleUpdateNotification; original app is a clone");
									} else {
										String appName = PackageUtils.getAppLabel(context, packageName);

										UpdateNotification updateNotification = new UpdateNotification(context, packageName);
										try {
											NotificationManager notificationManager = (NotificationManager) updateNotification.context.getSystemService(Context.NOTIFICATION_SERVICE);
											if (notificationManager != null) {
												Intent updateIntent = new Intent(updateNotification.context, UpdateActivity.class);
												updateIntent.putExtra("package_name", updateNotification.packageName);
												updateIntent.putExtra("original_package_name", originalPackageName);
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
												// Used as both notification id and request code, so
												// a repeat for the same clone replaces the earlier
												// notification and, through FLAG_UPDATE_CURRENT, its
												// intent extras.
												int notificationId = updateNotification.packageName.hashCode();
												PendingIntent pendingIntent = PendingIntent.getActivity(updateNotification.context, notificationId, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
												notificationManager.notify(notificationId, NotificationHelper.createBuilder(updateNotification.context, "app_updates")
														.setContentTitle(appName)
														.setContentText(updateNotification.context.getString(R.string.update_available_notification_text))
														.setContentIntent(pendingIntent)
														.getNotification());
											}
										} catch (Exception e) {
											Log.w(UpdateNotification.LOG_TAG, e);
										}
									}
								}
							}
						}

                        // check if it's a WhatsApp clone and initialize storage if so
                        if ("com.whatsapp".equals(originalPackageName) || "com.whatsapp.w4b".equals(originalPackageName)) {
							// MIN_VALUE marks a missing cloneNumber, in which case no folders are
							// made.
							int cloneNumber = appInfo.metaData.getInt("com.solrolix.appclone.cloneNumber", Integer.MIN_VALUE);

							Log.i(LOG_TAG, "handleUpdateNotification; WhatsApp clone; cloneNumber: " + cloneNumber);

							if (cloneNumber != Integer.MIN_VALUE) {
								// Zero-padded to three digits, e.g. clone 7 of com.whatsapp gives
								// WhatsApp007, and clone 12 of the business app gives WhatsApp
								// Business012.
								String baseName = ("com.whatsapp".equals(originalPackageName) ? "WhatsApp" : "WhatsApp Business") + String.format(Locale.ENGLISH,  "%03d", cloneNumber);
								Log.i(LOG_TAG, "handleUpdateNotification; baseDirectory: " + baseName);

								File externalStorageDirectory = Environment.getExternalStorageDirectory();
								Log.i(LOG_TAG, "handleUpdateNotification; externalStorageDirectory: " + externalStorageDirectory);

								File baseDirectory;

								if ("com.whatsapp".equals(originalPackageName)) {
									// For clone 7 this is WhatsApp007/WhatsApp under external
									// storage, with Databases and Media created inside.
									baseDirectory = new File(externalStorageDirectory, baseName + "/WhatsApp");
								} else {
									baseDirectory = new File(externalStorageDirectory, baseName + "/WhatsApp Business");
								}

								Log.i(LOG_TAG, "handleUpdateNotification; whatsAppDirectory: " + baseDirectory);
								// Return values of the mkdirs calls are ignored; folders that
								// already exist are left as they are.
								baseDirectory.mkdirs();

								File databaseDirectory = new File(baseDirectory, "Databases");
								Log.i(LOG_TAG, "handleUpdateNotification; databasesDirectory: " + databaseDirectory);
								databaseDirectory.mkdirs();

								File mediaDirectory = new File(baseDirectory, "Media");
								Log.i(LOG_TAG, "handleUpdateNotification; mediaDirectory: " + mediaDirectory);
								mediaDirectory.mkdirs();
							}
                        }
					}
				} catch (Exception e) {
					Log.w(LOG_TAG, e);
				}
			}
		} catch (Throwable t) {
			Log.w(LOG_TAG, t);
		}
	}
}
