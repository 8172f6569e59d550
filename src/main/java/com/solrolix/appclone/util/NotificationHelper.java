package com.solrolix.appclone.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/** Notification builders on this app's channels; the channel is created on first use (API 26+). */
public class NotificationHelper {
    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Channels exist only from API 26. Below that the channel id is not used for any channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Created once. An existing channel is left as is, keeping any settings the user
            // changed.
            if (manager.getNotificationChannel(channelId) == null) {
                // The visible channel name comes from the id, e.g. "import_done" becomes "import
                // done".
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId.replace('_', ' '), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true);
    }
}
