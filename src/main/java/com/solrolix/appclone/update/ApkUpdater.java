package com.solrolix.appclone.update;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.solrolix.appclone.AppCloner;
import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.ApkAssetProvider;
import com.solrolix.appclone.fragment.SettingsHelper;
import com.solrolix.appclone.util.CloneNotifier;
import com.solrolix.appclone.util.MessageHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.PackageUtils;

/**
 * Updates clones: each installed clone or cloned APK is cloned again from the installed original,
 * with the clone settings embedded in its APK, so the new clone replaces it when installed.
 */
public class ApkUpdater {
    private static final String TAG = ApkUpdater.class.getSimpleName();

    private final Activity activity;
    /**
     * The list passed in is copied, so later changes to the caller's list do not change what
     * start() updates.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();
    /**
     * May be null; start() checks before running it.
     */
    private final Runnable onFinished;

    public ApkUpdater(Activity activity, List<ApplicationInfo> apps, Runnable onFinished) {
        this.activity = activity;
        this.apps.addAll(apps);
        this.onFinished = onFinished;
    }

    public ApkUpdater(FragmentActivity activity, List<ApplicationInfo> apps) {
        this(activity, apps, null);
    }

    /**
     * Rows without an app (section headers) are left out, and with onlyWithUpdate also the ones
     * whose original has no other version.
     */
    public ApkUpdater(FragmentActivity activity, Collection<AppInfoHolder> items, boolean onlyWithUpdate) {
        // Starts from an empty list, and the loop below fills it after construction.
        this(activity, new ArrayList<ApplicationInfo>(), null);
        for (AppInfoHolder item : items) {
            ApplicationInfo appInfo = item.getApplicationInfo(activity);
            // Because of the short-circuit, hasUpdateAvailable is only called for rows that have
            // an app, and only when onlyWithUpdate is set.
            if (appInfo != null && (!onlyWithUpdate || item.hasUpdateAvailable(activity)))
                apps.add(appInfo);
        }
    }

    /**
     * Hook to change the settings before cloning; they are used as they are by default.
     */
    public CloneSettings modifyCloneSettings(CloneSettings settings) {
        return settings;
    }

    /**
     * Starts a cloning run for every app; each reports through its own notifier. onFinished runs
     * once all runs are started.
     */
    public void start() {
        // A failure for one app is shown and logged, and the loop goes on with the next one.
        for (ApplicationInfo appInfo : apps) {
            try {
                update(appInfo);
            } catch (Exception e) {
                Log.w(TAG, e);
                MessageHelper.showError(activity, R.string.dup_0x7f0a02a8, e);
            }
        }
        // Runs even when every update threw or was skipped.
        if (onFinished != null)
            onFinished.run();
    }

    private void update(ApplicationInfo appInfo) throws Exception {
        // ApplicationInfo.metaData is null unless it was requested with GET_META_DATA; in that
        // case it is loaded by package name.
        Bundle metaData = appInfo.metaData != null ? appInfo.metaData : PackageUtils.getMetaData(activity, appInfo.packageName);
        String originalPackageName = AppSettings.getOriginalPackageName(metaData, appInfo.packageName);
        ApplicationInfo originalAppInfo = PackageUtils.getApplicationInfo(activity, originalPackageName);
        Log.i(TAG, "update; packageName: " + appInfo.packageName + ", originalPackageName: " + originalPackageName);
        // Without the original installed nothing can be cloned. This returns without throwing, so
        // start() shows this message and no error.
        if (originalAppInfo == null) {
            CharSequence label = activity.getPackageManager().getApplicationLabel(appInfo);
            MessageHelper.showMessage(activity, activity.getString(R.string.update_original_not_installed, label), true);
            return;
        }

        File apkFile = new File(appInfo.publicSourceDir);
        CloneSettings settings = SettingsHelper.loadSettings(activity, apkFile);
        // Without its settings the clone would come out under another package name.
        if (settings == null)
            throw new IOException("No clone settings in " + apkFile);
        settings = modifyCloneSettings(settings);
        // A cloned APK (in the files folder, where the new clone replaces it) is kept as <apk>.bak
        // for the Cloned APKs tab's "Revert update".
        if (apkFile.getParentFile().equals(activity.getFilesDir()))
            FileUtils.copyFile(apkFile, new File(apkFile.getPath() + ".bak"));

        // Each run gets its own notifier, and its assets are read from the old clone's APK.
        new AppCloner(activity, new CloneNotifier(activity), originalAppInfo, settings,
                new ApkAssetProvider(apkFile.getPath())).start();
    }
}
