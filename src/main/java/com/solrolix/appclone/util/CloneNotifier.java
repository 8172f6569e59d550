package com.solrolix.appclone.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solrolix.appclone.R;

import java.io.File;

import util.ToastUtils;

/**
 * Reports a cloning run: a progress notification, then success (the file is announced to the
 * Cloned APKs tab and its install started) or the error.
 */
public class CloneNotifier {
    private static final String TAG = CloneNotifier.class.getSimpleName();
    public static final String ACTION_CLONE_SUCCESS = "com.solrolix.appclone.ACTION_CLONE_SUCCESS";
    private static final String CHANNEL_ID = "cloning";
    /** This build is not the Play Store one: updating and installing clones are available. */
    private static final boolean PLAY_STORE_BUILD = false;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Low 28 bits of the clock: never negative, and it also serves as the PendingIntent request
     * code so each run's intent stays distinct.
     */
    private final int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
    private String name;

    public CloneNotifier(Context context) {
        this.context = context;
    }

    public static boolean isPlayStoreBuild() {
        return PLAY_STORE_BUILD;
    }

    public void onStart(String name) {
        this.name = name;
        onProgress(0);
    }

    public void onProgress(int percent) {
        notify(NotificationHelper.createBuilder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.cloner_cloning, name))
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build());
    }

    /** Announces the new APK and starts its install; the notification opens the install again. */
    public void onSuccess(final File apk, final String packageName, final String name) {
        Intent install = ApkInstaller.createInstallIntent(context, apk);
        notify(NotificationHelper.createBuilder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.cloner_cloned, name))
                .setContentText(context.getString(R.string.cloner_tap_to_install))
                .setContentIntent(PendingIntent.getActivity(context, notificationId, install, PendingIntent.FLAG_IMMUTABLE))
                .build());
        // Posted to the main looper, as onSuccess may be called from a worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CLONE_SUCCESS).putExtra("package_name", packageName));
                ApkInstaller.install(context, apk, packageName, name, notificationId);
            }
        });
    }

    public void onError(final Exception e) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    // MessageHelper.showError needs an Activity; any other context gets a toast.
                    MessageHelper.showError((Activity) context, R.string.dup_0x7f0a02a8, e);
                } else {
                    ToastUtils.showError(R.string.dup_0x7f0a02a8, e);
                }
            }
        });
    }

    private void notify(Notification notification) {
        // A failing notification is only logged and never aborts the cloning.
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
