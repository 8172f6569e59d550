package com.solrolix.appclone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import com.solrolix.appclone.fragment.SettingsHelper;

import java.io.File;

/**
 * One row of a master list: an installed app or an APK file (its ApplicationInfo, with `name`
 * holding the label), a copy of such a row in a section (StarredItem and the other nested
 * types), or a section header. The row's button shows getButtonText() and runs onClick().
 */
public class AppInfoHolder implements View.OnClickListener, Comparable<AppInfoHolder> {
    private static final String TAG = "AppInfoHolder";

    private final ApplicationInfo applicationInfo;
    private final String versionName;
    public final String packageName;
    /**
     * The version code shown for the app: for a cloned APK that of the original it was made from,
     * for an installed clone that of the installed original.
     */
    public final int versionCode;
    /**
     * For installed clones, the version code of the installed original; null or -1 if unknown.
     */
    public Integer latestVersionCode;
    public Drawable icon;
    public Integer badgeNumber;
    /**
     * Shown in small text under the label when it differs from it.
     */
    public String secondaryName;

    /**
     * Fills in a missing label with the package name on the passed ApplicationInfo itself, so
     * every holder sharing that object sees the change.
     */
    public AppInfoHolder(ApplicationInfo applicationInfo, int versionCode, String versionName) {
        this.applicationInfo = applicationInfo;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = applicationInfo != null ? applicationInfo.packageName : null;
        // Starts equal to versionCode, so a fresh row shows no newer original until a caller sets
        // it.
        this.latestVersionCode = versionCode;
        // Defaults to the package name, which is shown only where it differs from the label.
        this.secondaryName = packageName;
        if (applicationInfo != null && applicationInfo.name == null) {
            applicationInfo.name = applicationInfo.packageName;
        }
    }

    /**
     * A copy of another row, e.g. for a section; it shows and acts on the same app.
     */
    protected AppInfoHolder(AppInfoHolder other) {
        // Shares the ApplicationInfo and icon objects of the source row rather than copying them.
        // Fields set on the source after this call are not carried over.
        this(other.applicationInfo, other.versionCode, other.versionName);
        latestVersionCode = other.latestVersionCode;
        icon = other.icon;
        badgeNumber = other.badgeNumber;
        secondaryName = other.secondaryName;
    }

    /**
     * The app's info with the label as `name`; null for a header row.
     */
    public PackageItemInfo getPackageItemInfo(Context context) {
        return applicationInfo;
    }

    public ApplicationInfo getApplicationInfo(Context context) {
        return applicationInfo;
    }

    /**
     * Without a stored version name, this asks the package manager about the installed package. It
     * returns "" when the package is not installed or has no version name.
     */
    public String getVersionName(Context context) {
        if (versionName != null) return versionName;
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public Drawable loadIcon(Context context, int sizePx) {
        // Loaded once and then kept on this row. A copy made while the icon was still null loads
        // its own icon.
        if (icon == null && applicationInfo != null) {
            icon = context.getPackageManager().getApplicationIcon(applicationInfo);
        }
        return icon;
    }

    /**
     * Text of the row's button; null for no button.
     */
    public String getButtonText() {
        return null;
    }

    public boolean hasButton() {
        return getButtonText() != null;
    }

    public boolean isPrimaryAction() {
        return false;
    }

    /**
     * The button's action; the view is the row's button.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * The row's options menu; null for none.
     */
    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
        return null;
    }

    /**
     * The copy an APK update left of the APK before (name + ".bak"); null when there is none.
     */
    public File getBackupFile() {
        // Example: base.apk gives base.apk.bak in the same folder.
        if (applicationInfo == null || applicationInfo.publicSourceDir == null) return null;
        File backupFile = new File(applicationInfo.publicSourceDir + ".bak");
        return backupFile.exists() ? backupFile : null;
    }

    /**
     * For a clone or a cloned APK: whether the installed original has another version than the
     * one the clone was made from (and the clone does not ignore updates).
     */
    public boolean hasUpdateAvailable(Context context) {
        try {
            // metaData is filled only when the ApplicationInfo was loaded with GET_META_DATA.
            // Without it, or without the original-package key, the row never shows an update.
            Bundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
            if (metaData == null || !metaData.containsKey(AppSettings.META_DATA_ORIGINAL_PACKAGE_NAME)
                    || metaData.getBoolean("com.solrolix.appclone.ignoreUpdates", false)) {
                return false;
            }
            // -1 marks a clone with no recorded version code. Any difference counts as an update,
            // so an original that went back to an older version shows one too.
            int clonedVersionCode = metaData.getInt(AppSettings.META_DATA_VERSION_CODE, -1);
            if (clonedVersionCode == -1) return false;
            String originalPackageName = metaData.getString(AppSettings.META_DATA_ORIGINAL_PACKAGE_NAME);
            int installedVersionCode = context.getPackageManager().getPackageInfo(originalPackageName, 0).versionCode;
            return installedVersionCode != clonedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Whether the APK file carries clone settings.
     */
    public boolean hasCloneSettings(Context context) {
        try {
            // Any failure counts as no settings, including a row with no ApplicationInfo.
            return SettingsHelper.loadSettings(context, new File(applicationInfo.publicSourceDir)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int compareTo(@NonNull AppInfoHolder other) {
        // Compares labels case-insensitively, so labels that differ only in case sort as equal.
        return toString().compareToIgnoreCase(other.toString());
    }

    /**
     * The label (also what the list's search filters by).
     */
    @Override
    public String toString() {
        // A base row without ApplicationInfo has no label; HeaderItem returns its title instead.
        if (applicationInfo == null) return "";
        return applicationInfo.name != null ? applicationInfo.name : String.valueOf(packageName);
    }

    /**
     * A section header row; its button (if any) acts on the section.
     */
    public static class HeaderItem extends AppInfoHolder {
        private final String title;

        public HeaderItem(String title) {
            // There is no ApplicationInfo, so packageName and secondaryName are null, and loadIcon
            // and getBackupFile return null.
            super(null, 0, null);
            this.title = title;
        }

        @Override
        public PackageItemInfo getPackageItemInfo(Context context) {
            return null;
        }

        /**
         * Whether the header stays on top of its section.
         */
        public boolean isSticky() {
            return false;
        }

        @Override
        public boolean isPrimaryAction() {
            return true;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * A row with an action button, e.g. an update.
     */
    public static class ActionItem extends AppInfoHolder {
        public ActionItem(AppInfoHolder item) {
            super(item);
        }
    }

    /**
     * A clone whose original has an update.
     */
    public static class UpdatableItem extends AppInfoHolder {
        public UpdatableItem(AppInfoHolder item) {
            super(item);
        }
    }

    public static class StarredItem extends AppInfoHolder {
        public StarredItem(AppInfoHolder item) {
            super(item);
        }
    }

    public static class RecentlyClonedItem extends AppInfoHolder {
        public RecentlyClonedItem(AppInfoHolder item) {
            super(item);
        }
    }

    public static class RecentlyModifiedItem extends AppInfoHolder {
        public final long lastModified;

        public RecentlyModifiedItem(AppInfoHolder item, long lastModified) {
            super(item);
            this.lastModified = lastModified;
        }
    }

    public static class RecentlyInstalledItem extends AppInfoHolder {
        public final long timestamp;

        public RecentlyInstalledItem(AppInfoHolder item, long timestamp) {
            super(item);
            this.timestamp = timestamp;
        }
    }
}
