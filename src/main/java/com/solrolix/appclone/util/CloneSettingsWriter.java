package com.solrolix.appclone.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.CloneSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.PackageUtils;

/**
 * Writes settings into an installed clone's settings file (PackageUtils.getSentSettingsFile), which the
 * clone reads with its runtime options.
 */
public class CloneSettingsWriter {
    /**
     * Broadcast sent to the clone's package after writing, so a running clone reloads its settings.
     */
    public static final String ACTION_SETTINGS_CHANGED = "com.solrolix.appclone.action.CLONE_SETTINGS_CHANGED";

    private final Context context;
    public final ApplicationInfo applicationInfo;

    public CloneSettingsWriter(Context context, ApplicationInfo applicationInfo) {
        this.context = context;
        this.applicationInfo = applicationInfo;
    }

    /**
     * Replaces the clone's settings file; with notifyClone, the clone is told to reload it.
     */
    public void write(CloneSettings settings, boolean notifyClone) throws IOException {
        File settingsFile = PackageUtils.getSentSettingsFile(context, applicationInfo.packageName);
        File directory = settingsFile.getParentFile();
        // getParentFile is null for a bare file name.
        if (directory != null) {
            directory.mkdirs();
        }
        // Written beside the target and renamed over it, so the clone reads either the old file or
        // the whole new one.
        File temp = new File(settingsFile.getPath() + ".tmp");
        OutputStream outputStream = new FileOutputStream(temp);
        try {
            AppSettings.writeCloneSettings(settings, outputStream);
        } finally {
            outputStream.close();
        }
        if (!temp.renameTo(settingsFile)) {
            temp.delete();
            throw new IOException("Cannot write " + settingsFile);
        }
        if (notifyClone) {
            // setPackage limits delivery to the clone's own package.
            context.sendBroadcast(new Intent(ACTION_SETTINGS_CHANGED).setPackage(applicationInfo.packageName));
        }
    }
}
