package com.solrolix.appclone.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the system install of APK files and reports the outcome of each install the user went
 * through (the installer's result, handed on by MainActivity) as local broadcasts.
 */
public class ApkInstaller {
    private static final String TAG = ApkInstaller.class.getSimpleName();
    public static final String ACTION_APP_INSTALLED_INTERACTIVE = "com.solrolix.appclone.action.APP_INSTALLED_INTERACTIVE";
    public static final String ACTION_APP_NOT_INSTALLED_INTERACTIVE = "com.solrolix.appclone.action.APP_NOT_INSTALLED_INTERACTIVE";
    /** The request code MainActivity refreshes its lists for. */
    public static final int REQUEST_CODE_INSTALL = 2;
    /**
     * Must match the authority of the FileProvider declared in the manifest. Otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.solrolix.appclone.fileprovider";

    /** Installs started and not answered yet; the installer screens finish last-started first. */
    private static final Deque<Intent> sPending = new ArrayDeque<>();

    public static boolean isDeleteAfterInstallEnabled(Context context) {
        // Off unless the user has set it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("delete_apk_after_install", false);
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static Intent createInstallIntent(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
        // EXTRA_RETURN_RESULT makes the installer return a result code. The read grant lets it
        // open the content Uri.
        return new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .putExtra(Intent.EXTRA_RETURN_RESULT, true)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Installs the files one after another (each started on its own installer screen), then runs onStarted. */
    public static void install(Activity activity, List<File> apks, boolean interactive, Runnable onStarted) {
        for (File apk : apks) {
            // getPackageArchiveInfo returns null for a file it cannot parse. The package name is
            // then null, and the file name serves as the name.
            PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            String packageName = info != null ? info.packageName : null;
            // nonLocalizedLabel is only set when the label is a literal string and not a resource,
            // so the file name is used otherwise.
            String name = info != null && info.applicationInfo != null && info.applicationInfo.nonLocalizedLabel != null
                    ? info.applicationInfo.nonLocalizedLabel.toString() : apk.getName();
            // Only interactive installs are queued, and only they get a broadcast with the result.
            if (interactive) {
                install(activity, apk, packageName, name, 0);
            } else {
                startInstall(activity, apk);
            }
        }
        if (onStarted != null) {
            onStarted.run();
        }
    }

    /** Starts the install of one clone; its outcome is reported with the notification id given. */
    public static void install(Context context, File apk, String packageName, String name, int notificationId) {
        // Every access to sPending holds its lock.
        synchronized (sPending) {
            // push and poll both use the head of the deque, so a result goes to the newest install
            // still pending.
            sPending.push(new Intent()
                    .putExtra("package_name", packageName)
                    .putExtra("name", name)
                    .putExtra("installed_notification_id", notificationId));
        }
        startInstall(context, apk);
    }

    private static void startInstall(Context context, File apk) {
        Intent intent = createInstallIntent(context, apk);
        try {
            // Only an Activity can receive a result. Starting an activity from any other context
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_INSTALL);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            // Reported as cancelled right away, so APP_NOT_INSTALLED is sent and nothing waits on
            // an installer that never opened.
            onInstallResult(context, Activity.RESULT_CANCELED);
        }
    }

    /** The installer's answer for the last install started: sends APP_INSTALLED or APP_NOT_INSTALLED. */
    public static void onInstallResult(Context context, int resultCode) {
        Intent pending;
        synchronized (sPending) {
            pending = sPending.poll();
        }
        // A result with nothing pending is dropped without a broadcast.
        if (pending == null) {
            return;
        }
        // Only RESULT_OK counts as installed; every other code reports not installed.
        pending.setAction(resultCode == Activity.RESULT_OK ? ACTION_APP_INSTALLED_INTERACTIVE : ACTION_APP_NOT_INSTALLED_INTERACTIVE);
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(pending);
    }
}
