package util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.ListView;

import java.io.File;
import java.util.List;

/**
 * Facts about installed packages and APK files (labels, versions, icons, launch intents), the
 * app picker dialog data, and the in-app broadcast of package changes.
 */
public class PackageUtils {

    /**
     * Sent in-app (LocalBroadcastManager) for each package added, replaced or removed once init
     * ran; extras "package_name" and "action" (the system action).
     */
    public static final String ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED = "util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED";

    /**
     * Meta-data key that every clone carries (the package it was cloned from).
     */
    private static final String META_ORIGINAL_PACKAGE_NAME = "com.solrolix.appclone.originalPackageName";

    /**
     * Non-null once init has run; it is also the guard that keeps init to a single registration.
     */
    private static BroadcastReceiver sPackageReceiver;

    /**
     * Data for an app picker dialog: the labels to list, the click listener that reports the
     * chosen package, and a show listener that adds the app icons to the dialog's list.
     */
    public static class PickerDialogData {
        public CharSequence[] items;
        public DialogInterface.OnClickListener onClickListener;
        public DialogInterface.OnShowListener onShowListener;
    }

    public interface OnPackageSelected {
        void onPackageSelected(String packageName);
    }

    public interface IconProvider {
        Drawable getIcon(String packageName);
    }

    /**
     * Starts, once per process, re-sending package installs, updates and removals as
     * ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED.
     */
    public static synchronized void init() {
        if (sPackageReceiver != null) {
            return;
        }
        // The application context lets the receiver outlive any activity; it is not unregistered
        // here.
        final Context context = IntentUtils.getAppContext();
        sPackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Package broadcasts name the package in a package: URI; without one there is
                // nothing to forward.
                if (intent.getData() == null) {
                    return;
                }
                Intent changed = new Intent(ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED);
                // For package:com.example.app the scheme-specific part is com.example.app.
                changed.putExtra("package_name", intent.getData().getSchemeSpecificPart());
                // Receivers tell added, replaced and removed apart only by this extra.
                changed.putExtra("action", intent.getAction());
                LocalBroadcastManager.getInstance(context).sendBroadcast(changed);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts match only a filter with this data scheme; without it none would
        // arrive.
        filter.addDataScheme("package");
        context.registerReceiver(sPackageReceiver, filter);
    }

    /**
     * The launcher intent of an installed package; null when it is not installed or has no
     * launcher activity.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        try {
            // Any failure counts as having no launch intent, so callers only check for null.
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getApplicationInfo(context, packageName) != null;
    }

    /**
     * An installed package's info with its meta-data; null when it is not installed.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            // GET_META_DATA is what fills metaData for isClonedApp and getMetaData; without it
            // metaData stays null.
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An installed package's meta-data; null when it is not installed or has none.
     */
    public static Bundle getMetaData(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.metaData : null;
    }

    /**
     * A clone carries the original package name in its meta-data.
     */
    public static boolean isClonedApp(ApplicationInfo info) {
        // Only the key's presence counts; its value is not read here.
        return info.metaData != null && info.metaData.containsKey(META_ORIGINAL_PACKAGE_NAME);
    }

    /**
     * An installed package's label; null when it is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.loadLabel(context.getPackageManager()).toString() : null;
    }

    public static File getApkFile(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Unlike getApplicationInfo, this throws NameNotFoundException for a package that is not
        // installed.
        return new File(context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir);
    }

    /**
     * This app's own package info; null if it cannot be read.
     */
    public static PackageInfo getOwnPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This app's version name; null if it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    /**
     * This app's version code; -1 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * An installed package's version code; -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // -1 marks "not installed"; callers compare against it.
        return info != null ? info.versionCode : -1;
    }

    /**
     * Parses an APK file; null when it cannot be parsed.
     */
    private static PackageInfo getArchiveInfo(Context context, File apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (info != null && info.applicationInfo != null) {
            // An archive parse leaves the source paths empty; labels and icons are read from them.
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        return info;
    }

    /**
     * The application info of an APK file; null if the file cannot be parsed.
     */
    public static ApplicationInfo getApplicationInfo(Context context, File apk) {
        PackageInfo info = getArchiveInfo(context, apk);
        return info != null ? info.applicationInfo : null;
    }

    /**
     * The version name of an APK file; null if the file cannot be parsed.
     */
    public static String getVersionName(Context context, File apk) {
        PackageInfo info = getArchiveInfo(context, apk);
        return info != null ? info.versionName : null;
    }

    /**
     * The version code of an APK file; -1 if the file cannot be parsed.
     */
    public static int getVersionCode(Context context, File apk) {
        PackageInfo info = getArchiveInfo(context, apk);
        return info != null ? info.versionCode : -1;
    }

    /**
     * The icon of an APK file at sizePx square; null if the file cannot be parsed.
     */
    public static Drawable loadApkIcon(Context context, File apk, int sizePx) {
        ApplicationInfo info = getApplicationInfo(context, apk);
        if (info == null) {
            return null;
        }
        return normalizeIcon(context, info.loadIcon(context.getPackageManager()), sizePx);
    }

    /**
     * The icon drawn into a sizePx square bitmap, so icons of every kind (adaptive, vector,
     * bitmaps of any density) show at the same size; null stays null.
     */
    public static Drawable normalizeIcon(Context context, Drawable icon, int sizePx) {
        // sizePx of 0 or less means no scaling, and the icon comes back unchanged.
        if (icon == null || sizePx <= 0) {
            return icon;
        }
        // A bitmap that is already exactly sizePx square is returned as is, without redrawing.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null
                && ((BitmapDrawable) icon).getBitmap().getWidth() == sizePx
                && ((BitmapDrawable) icon).getBitmap().getHeight() == sizePx) {
            return icon;
        }
        // ARGB_8888 keeps the transparency around icons that are not square.
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The icon is drawn from a new mutated instance where possible, so setBounds leaves the
        // caller's icon untouched.
        Drawable copy = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
        copy.setBounds(0, 0, sizePx, sizePx);
        copy.draw(canvas);
        // For example, sizePx 120 gives a 120x120 bitmap whatever the icon's own size.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The settings an installed clone has, as ClonedAppsDetailFragment shows them: the ones sent
     * to it (getSentSettingsFile) where that file exists, else its APK, which carries the settings
     * it was cloned with.
     */
    public static File getSettingsFile(Context context, String packageName) {
        File sent = getSentSettingsFile(context, packageName);
        // The installed APK is looked up only when no sent file exists.
        ApplicationInfo info = sent.exists() ? null : getApplicationInfo(context, packageName);
        // If the package is not installed either, the (missing) sent path is returned, so the
        // result is never null.
        return info != null ? new File(info.sourceDir) : sent;
    }

    /**
     * Where an installed clone keeps the settings it reads at run time and that this app writes
     * when settings are sent to it (CloneSettingsWriter): {@code cloneSettings.json} in the
     * clone's app-specific folder on shared storage,
     * {@code <external storage>/Android/data/<packageName>/files/}. The clone reads its own folder
     * without any permission; this app writes there with storage access.
     */
    public static File getSentSettingsFile(Context context, String packageName) {
        // For example, com.example.app gives
        // .../Android/data/com.example.app/files/cloneSettings.json.
        File filesDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files");
        return new File(filesDir, "cloneSettings.json");
    }

    /**
     * Builds an app picker over the given apps, listed by label in the given order.
     */
    public static PickerDialogData createPickerDialogData(final Context context, List<ApplicationInfo> apps,
                                                          final OnPackageSelected onPackageSelected,
                                                          final IconProvider iconProvider) {
        PackageManager pm = context.getPackageManager();
        // Same indexes as items, so the dialog's "which" and a row position both map back to a
        // package.
        final String[] packageNames = new String[apps.size()];
        PickerDialogData data = new PickerDialogData();
        data.items = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            packageNames[i] = app.packageName;
            data.items[i] = app.loadLabel(pm);
        }
        data.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPackageSelected.onPackageSelected(packageNames[which]);
            }
        };
        // Icons are drawn at 40 dp, for example 120 px at density 3.
        final int iconSize = ViewUtils.dpToPx(context, 40);
        data.onShowListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Handles both AlertDialog classes; any other dialog keeps its list without icons.
                ListView listView = dialog instanceof android.support.v7.app.AlertDialog
                        ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                        : dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView() : null;
                // The list is read in onShow, once the dialog has built it; with no list or
                // adapter there is nothing to add icons to.
                if (listView == null || listView.getAdapter() == null) {
                    return;
                }
                // The dialog's own adapter is handed to IconListAdapter, and positions stay the
                // same as in items.
                listView.setAdapter(new IconListAdapter(listView.getAdapter(), Gravity.LEFT,
                        ViewUtils.dpToPx(((Dialog) dialog).getContext(), 16)) {
                    @Override
                    public Drawable getIcon(int position) {
                        // Each icon comes from the caller's provider and is drawn at iconSize, so
                        // all icons are the same size.
                        return normalizeIcon(context, iconProvider.getIcon(packageNames[position]), iconSize);
                    }
                });
            }
        };
        return data;
    }
}
