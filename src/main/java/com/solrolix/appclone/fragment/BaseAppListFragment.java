package com.solrolix.appclone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppIssues;

import java.util.ArrayList;
import java.util.List;

/**
 * A master list of installed apps. The installed apps are read from the PackageManager once and
 * cached; a package being added, replaced or removed clears the cache and sends
 * ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED (extras "package_name", "action"), which reloads
 * the lists.
 */
public abstract class BaseAppListFragment extends ApkSaveFragment {
    private static final String TAG = "BaseAppListFragment";
    public static final String ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED = "util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED";
    /**
     * Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000.
     */
    private static final long RECENTLY_INSTALLED_MILLIS = 2L * 24 * 60 * 60 * 1000;

    /**
     * Shared by all instances and guarded by the class lock that clearCache and
     * getInstalledApplications both hold.
     */
    private static List<ApplicationInfo> sInstalledApplications;
    /**
     * The application context the receiver was registered with; a different one means registering
     * again.
     */
    private static Context sReceiverContext;

    /**
     * The rows of the list, with their section headers; runs on a background thread.
     */
    protected abstract List<AppInfoHolder> getAllApps();

    /**
     * Whether the app lists and pickers include the system apps: they do not, except (in the
     * lists) system apps that can be launched.
     */
    public static boolean getShowSystemApps() {
        return false;
    }

    public static synchronized void clearCache() {
        sInstalledApplications = null;
    }

    /**
     * Installed apps with their meta-data, each with its label as `name`. A new list each call, so
     * the caller may change it; null when the fragment is no longer attached.
     */
    public List<ApplicationInfo> getInstalledApplications() {
        Context context = getActivity();
        if (context == null) return null;
        // Loading under the lock means concurrent callers load the list only once; a clearCache in
        // the meantime waits.
        synchronized (BaseAppListFragment.class) {
            if (sInstalledApplications == null) {
                PackageManager packageManager = context.getPackageManager();
                List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo applicationInfo : applications) {
                    // Overwrites name, which otherwise holds the Application class name, so
                    // readers of name get the label.
                    applicationInfo.name = String.valueOf(applicationInfo.loadLabel(packageManager));
                }
                sInstalledApplications = applications;
            }
            // Returns a copy, so callers cannot change the cached list.
            return new ArrayList<>(sInstalledApplications);
        }
    }

    /**
     * Version code of the installed original of the app (of the app itself when it is no clone);
     * -1 when that is not installed.
     */
    protected int getVersionCode(ApplicationInfo applicationInfo) {
        try {
            String packageName = applicationInfo.packageName;
            // A clone carries its original's package in this meta-data entry; the original's
            // version is looked up instead.
            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("com.solrolix.appclone.originalPackageName")) {
                packageName = applicationInfo.metaData.getString("com.solrolix.appclone.originalPackageName");
            }
            // A missing package or a detached fragment throws, and the catch turns either into -1.
            return getActivity().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * When the app was installed or updated within the last two days; null otherwise.
     */
    public static Long getRecentlyInstalledTimestamp(PackageManager packageManager, ApplicationInfo applicationInfo) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
            long timestamp = packageInfo.lastUpdateTime;
            // lastUpdateTime equals the install time until the first update. For example, 30 hours
            // ago counts as recent; 50 hours ago does not.
            return System.currentTimeMillis() - timestamp < RECENTLY_INSTALLED_MILLIS ? timestamp : null;
        } catch (Exception e) {
            return null;
        }
    }

    protected void onLaunch(ApplicationInfo applicationInfo) {
        try {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName);
            // Apps without a launcher entry give null, and then nothing starts.
            if (intent != null) startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    protected void onUninstall(ApplicationInfo applicationInfo) {
        try {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", applicationInfo.packageName, null)));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    protected void onShowAppInfo(ApplicationInfo applicationInfo) {
        try {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", applicationInfo.packageName, null)));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    protected void onReportAppIssue(ApplicationInfo applicationInfo) {
        try {
            Activity activity = getActivity();
            AppIssues.getInstance(activity).onReportIssue(activity, applicationInfo);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null activity is ignored by registerPackageReceiver.
        registerPackageReceiver(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IntentFilter getUpdateReceiverIntentFilter() {
        return new IntentFilter(ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED);
    }

    /**
     * Loads getAllApps() in the background, then fills the list.
     */
    @Override
    public void updateData() {
        // Selections refer to the old rows, so they are cleared before reloading.
        if (mActionModeHelper != null) {
            mActionModeHelper.clearSelection();
        }
        // Without an adapter there is no list to fill yet.
        if (mAdapter == null) {
            return;
        }
        rememberScrollPosition();
        // mUpdating stays true until the posted runnable runs, even when loading fails.
        mUpdating = true;
        mAdapter.clear();
        new Thread() {
            @Override
            public void run() {
                List<AppInfoHolder> allApps = null;
                try {
                    // On failure items stays null: the rows stay cleared, but the scroll position
                    // and first-item selection are still restored.
                    allApps = getAllApps();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                final List<AppInfoHolder> items = allApps;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The fragment may have been detached while loading.
                            if (isAdded()) {
                                if (items != null) {
                                    mAdapter.clear();
                                    mAdapter.addAll(items);
                                    // Reapplies the current search so the new rows match the
                                    // filter on screen.
                                    mAdapter.getFilter().filter(mQuery);
                                }
                                recallScrollPosition();
                                preselectFirstItem();
                            }
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                        mUpdating = false;
                    }
                });
            }
        }.start();
    }

    /**
     * One receiver per application: package changes clear the installed-apps cache and tell the
     * lists. The cache is cleared too when the application changes (it belongs to the old one).
     */
    private static synchronized void registerPackageReceiver(Context context) {
        if (context == null) return;
        final Context applicationContext = context.getApplicationContext();
        // Same application as before: a receiver is already registered, so no second one is added.
        if (applicationContext == sReceiverContext) return;
        sReceiverContext = applicationContext;
        // Cached entries were loaded through the previous application context.
        clearCache();
        BroadcastReceiver packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                clearCache();
                Uri data = intent.getData();
                Intent changed = new Intent(ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED);
                // Package broadcasts carry "package:<name>"; the scheme-specific part is the
                // package name.
                changed.putExtra("package_name", data != null ? data.getSchemeSpecificPart() : null);
                changed.putExtra("action", intent.getAction());
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(changed);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        // Registered on the application context, so it outlives any single fragment.
        applicationContext.registerReceiver(packageReceiver, filter);
    }
}
