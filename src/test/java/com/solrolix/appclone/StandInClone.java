package com.solrolix.appclone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.solrolix.appclone.service.RemoteService;

import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A clone of the sample app (SampleApp) for the tests and the start, installed in Robolectric's
 * package manager as the cloner leaves it: its APK with the clone settings, the clone meta-data and
 * a launcher activity. The stand-in RemoteService (stubs/) is registered for the bind to it and
 * serves its data directory, which starts with one preference file.
 */
final class StandInClone {
    static final String PACKAGE_NAME = "org.example.not01";
    static final String PREFS_FILE = PACKAGE_NAME + "_preferences.xml";

    private StandInClone() {
    }

    /**
     * originalVersionCode is the original's version the clone was made from.
     */
    static ApplicationInfo install(Context context, int originalVersionCode) throws IOException {
        // The APK goes in the cache directory under the clone's package name, so a second install
        // overwrites it.
        File apk = new File(context.getCacheDir(), PACKAGE_NAME + ".apk");
        CloneSettings settings = new CloneSettings();
        settings.name = "Notes 1";
        try (InputStream in = StandInClone.class.getResourceAsStream("/sample-app.apk");
             ZipInputStream zipIn = new ZipInputStream(in);
             ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(apk))) {
            for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
                // A fresh entry carries only the name. Reusing the read entry would carry over its
                // compressed size, which may not match the size the new deflate writes and then
                // makes ZipOutputStream throw.
                zipOut.putNextEntry(new ZipEntry(entry.getName()));
                IOUtils.copy(zipIn, zipOut);
                zipOut.closeEntry();
            }
            // This must run inside the try while zipOut is still open. Closing the stream writes
            // the central directory, so entries added after that would be lost.
            AppSettings.writeCloneSettingsToApk(zipOut, settings, null);
        }

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        // This is the clone's own version, which is kept apart from originalVersionCode. StartApp
        // passes 6 there while the clone reports 7.
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE_NAME;
        // The label and the name meta-data both come from settings.name, so they always agree.
        info.applicationInfo.nonLocalizedLabel = settings.name;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        Bundle metaData = new Bundle();
        metaData.putString("com.solrolix.appclone.originalPackageName", SampleApp.PACKAGE_NAME);
        metaData.putString("com.solrolix.appclone.originalName", SampleApp.LABEL);
        metaData.putString("com.solrolix.appclone.name", settings.name);
        metaData.putInt("com.solrolix.appclone.cloneNumber", settings.cloneNumber);
        metaData.putInt("com.solrolix.appclone.versionCode", originalVersionCode);
        metaData.putInt("com.solrolix.appclone.appClonerClassesVersionCode", AppCloner.CLASSES_VERSION_CODE);
        info.applicationInfo.metaData = metaData;
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(info);

        // The component's package is the clone's, but the class name stays in the original's
        // package.
        ComponentName launcher = new ComponentName(PACKAGE_NAME, SampleApp.PACKAGE_NAME + ".NotesActivity");
        packageManager.addActivityIfNotPresent(launcher);
        // The MAIN/LAUNCHER filter is what lets a launch-intent lookup for the clone's package
        // resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        Intent bindIntent = new Intent().setClassName(PACKAGE_NAME, RemoteService.class.getName());
        // The service is created before onBind. Binding with an intent equal to bindIntent then
        // gets this binder.
        IBinder binder = Robolectric.buildService(RemoteService.class, bindIntent).create().get().onBind(bindIntent);
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, bindIntent.getComponent(), binder);

        Map<String, Object> prefs = new HashMap<>();
        prefs.put("user_name", "Ann");
        prefs.put("launch_count", 3);
        prefs.put("settings_json", "{\"theme\":\"dark\",\"size\":2}");
        // The preferences are written through RemoteService, so they land in the same data
        // directory that the bound service serves.
        RemoteService.writePreferences(prefsFile(context), prefs);
        return info.applicationInfo;
    }

    static File prefsFile(Context context) {
        return new File(RemoteService.getDataDir(context, PACKAGE_NAME), "shared_prefs/" + PREFS_FILE);
    }

    static Map<String, Object> readPrefs(Context context) throws IOException {
        return RemoteService.readPreferences(prefsFile(context));
    }
}
