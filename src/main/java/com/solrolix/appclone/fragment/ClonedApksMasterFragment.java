/*
 * Lists the cloned APK files in the app's files directory and turns each into a row. A background
 * thread parses the files and builds an updates section and an all-apps section, each under its
 * own header. The handler then hands the rows to the adapter. Parsed rows are kept in static
 * fields, keyed by the file collection, and clearCache forces a reparse. Tapping a row opens the
 * detail pane, or a tooltip menu when the pane is hidden. The menu covers update, revert, save,
 * share, delete, issue report and preview, and an action mode handles multi-selection. Install
 * broadcasts can delete the matching APK, and save and share are gated on the full-version
 * purchase.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppIssues;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.update.ApkUpdater;
import com.solrolix.appclone.util.ApkInstaller;
import com.solrolix.appclone.util.MessageHelper;
import com.solrolix.appclone.util.ProgressButton;
import com.solrolix.appclone.util.TooltipBuilder;
import util.ActionModeHelper;
import util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ClonedApksMasterFragment extends ApkSaveFragment {
    private static final String TAG = ClonedApksMasterFragment.class.getSimpleName();

    /**
     * Static cache shared by all instances and guarded by the class lock. sCachedApkFiles is the
     * key that getApplicationInfoHolders compares against, and this list is the value returned
     * when the key matches.
     */
    private static List<AppInfoHolder> sCachedApplicationInfoHolders;
    private static Collection<File> sCachedApkFiles;

    public ClonedApksMasterFragment() {
        mActionModeHelper = new ActionModeHelper() {
            // Captured in onCreateActionMode and read in onSelectionChanged, so selection
            // callbacks rely on the action mode having been created first.
            private Menu menu;

            @Override
            public void onSelectionChanged() {
                Context context = ClonedApksMasterFragment.this.getContext();
                // Scans the selection only until the first holder that reports an update; one
                // match is enough to show the install action.
                Iterator iterator = selectedItems.iterator();
                boolean hasUpdates = false;
                while (iterator.hasNext()) {
                    if (((AppInfoHolder) iterator.next()).hasUpdateAvailable(context)) {
                        hasUpdates = true;
                        break;
                    }
                }
                // the install action is only shown when a selected APK has an update
                menu.findItem(R.id.menu_install).setVisible(hasUpdates);
                // Redraws the list so the rows reflect the new selection.
                ClonedApksMasterFragment.this.notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(MenuInflater inflater, Menu menu) {
                this.menu = menu;
                inflater.inflate(R.menu.cloned_apks_action_mode, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem item) {
                int itemId = item.getItemId();
                // Delete is handled after the switch; any id the switch does not know returns
                // false, leaving the click unconsumed.
                if (itemId != R.id.menu_delete) {
                    switch (itemId) {
                        case R.id.menu_save:
                            ClonedApksMasterFragment.this.onSave(selectedItems);
                            return true;
                        case R.id.menu_share:
                            ClonedApksMasterFragment.this.onShare(selectedItems);
                            return true;
                        case R.id.menu_install:
                            // With selected false, only the chosen holders that report an
                            // available update are installed.
                            ClonedApksMasterFragment.this.onInstall(selectedItems, null, false);
                            return true;
                        case R.id.menu_select_all:
                            selectAll();
                            return true;
                        default:
                            return false;
                    }
                }
                ClonedApksMasterFragment.this.onDelete(selectedItems);
                return true;
            }

            @Override
            public boolean isSelectable(Object item) {
                // header rows cannot be selected
                return !(item instanceof AppInfoHolder.HeaderItem);
            }
        };
    }

    public static synchronized void clearCache() {
        // Only the key is reset. Because apkFiles.equals(null) is false, the next
        // getApplicationInfoHolders call reparses every APK even if the file list is unchanged.
        sCachedApkFiles = null;
    }

    private void delete(Collection<AppInfoHolder> appInfoHolders) {
        // Deletes each holder's APK, its data folder and its backup file without asking. onDelete
        // asks for confirmation first, while maybeDeleteClonedApk calls this directly.
        if (!isAdded()) {
            return;
        }

        for (AppInfoHolder currentAppInfoHolder : appInfoHolders) {
            ApplicationInfo currentApplicationInfo = currentAppInfoHolder.getApplicationInfo(getContext());
            String currentApkFilePath = currentApplicationInfo.publicSourceDir;
            File currentApkFile = new File(currentApkFilePath);

            if (currentApkFile.exists()) {
                // A failed delete shows a message and the loop moves on to the next holder. The
                // backup file is still removed in that case.
                if (currentApkFile.delete()) {
                    try {
                        String packageName = currentApplicationInfo.packageName;
                        // The data folder is only removed when no installed package has this
                        // package name. A failure here is reported separately, because the APK
                        // itself is already gone.
                        if (!PackageUtils.isInstalled(getActivity(), packageName)) {
                            File appDataDir = AppSettings.getAppDataDir(packageName);
                            if (appDataDir.exists()) {
                                FileUtils.deleteDirectory(appDataDir);
                            }
                        }
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                        MessageHelper.showMessage(getActivity(), R.string.msgApkDeletedButDataFolderNot, true);
                    }

                    // Closes the detail pane when it is showing the APK that was just deleted.
                    if (currentApplicationInfo.equals(mMasterDetailFragment.getSelectedApplicationInfo())) {
                        mMasterDetailFragment.closeDetails();
                    }
                } else {
                    MessageHelper.showMessage(getActivity(), R.string.msgDeleteFailed, true);
                }
            }

            // delete any backup file (if present)
            File backupFile = currentAppInfoHolder.getBackupFile();
            // A holder without a backup returns null and is skipped. A backup that fails to delete
            // is not reported.
            if (backupFile != null) {
                boolean deleted = backupFile.delete();
                if (deleted) {
                    Log.i(TAG, "delete; deleted backupFile: " + backupFile);
                }
            }
        }

        // The list is reloaded once after all holders are processed, not once per file.
        updateData();
    }

    @NonNull
    private List<AppInfoHolder> getApplicationInfoHolders(Collection<File> apkFiles) {
        List<AppInfoHolder> applicationInfoHolders;
        synchronized (ClonedApksMasterFragment.class) {
            if (!apkFiles.equals(sCachedApkFiles)) {
                Context context = getActivity();
                PackageManager packageManager = context.getPackageManager();
                applicationInfoHolders = new ArrayList<>();
                for (File apkFile : apkFiles) {
                    String apkPath = apkFile.getPath();
                    // Files the package manager cannot parse return null and get no row.
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                        // set the names
                        applicationInfo.name = applicationInfo.packageName; // by default, use the package name
                        // The display name starts as the package name and is replaced only by a
                        // non-empty name stored in the APK's meta-data.
                        Bundle metaData = packageInfo.applicationInfo.metaData;
                        if (metaData != null) {
                            String origApkName = metaData.getString("com.solrolix.appclone.name");
                            if (origApkName != null && origApkName.length() > 0) {
                                // use the name of the app retrieved from Meta-Data
                                applicationInfo.name = origApkName;
                            }
                        }
                        // Both source fields point at the APK file, so later reads of
                        // publicSourceDir (delete, install, detail settings) find the archive
                        // rather than an installed copy.
                        applicationInfo.sourceDir = apkPath;
                        applicationInfo.publicSourceDir = apkPath;

                        // The version code may come from meta-data rather than the manifest (see
                        // getVersionCode). Popup requests from this holder are routed to
                        // getPopupMenu.
                        AppInfoHolder appInfoHolder = new AppInfoHolder(applicationInfo, getVersionCode(packageInfo), packageInfo.versionName) {
                            @Override
                            public PopupMenu createPopupMenu(View v, MainActivity mainActivity) {
                                return ClonedApksMasterFragment.this.getPopupMenu(v, mainActivity, this);
                            }
                        };

                        // load the icon from the APK
                        appInfoHolder.icon = PackageUtils.loadApkIcon(context, apkFile, mIconSize);

                        // Rows are added in file-listing order; updateData sorts them later.
                        applicationInfoHolders.add(appInfoHolder);
                    }
                }

                // Key and value are replaced together inside the lock, so another caller never
                // sees a new key paired with an old list.
                sCachedApkFiles = apkFiles;
                sCachedApplicationInfoHolders = applicationInfoHolders;
            } else {
                applicationInfoHolders = sCachedApplicationInfoHolders;
            }
        }
        return applicationInfoHolders;
    }

    @NonNull
    private PopupMenu getPopupMenu(View view, MainActivity mainActivity, final AppInfoHolder appInfoHolder) {
        // Overrides show() so that showing this popup opens the tooltip menu built by
        // showPopupMenu instead.
        return new PopupMenu(mainActivity, view) {
            @Override
            public void show() {
                showPopupMenu(view, appInfoHolder);
            }
        };
    }

    /**
     * Acts only on installed-applications-cache broadcasts whose inner action is package added or
     * replaced, and only when delete-after-install is enabled. The first adapter row with the same
     * package name is deleted without confirmation. Any exception, for example from a missing
     * extra, is logged and ignored.
     */
    private void maybeDeleteClonedApk(Intent intent) {
        try {
            if ("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED".equals(intent.getAction())) {
                String packageName = intent.getStringExtra("package_name");
                String intentAction = intent.getStringExtra("action");
                Log.i(TAG, "maybeDeleteClonedApk; packageName: " + packageName + ", action: " + intentAction);
                if (
                        (Intent.ACTION_PACKAGE_ADDED.equals(intentAction) || Intent.ACTION_PACKAGE_REPLACED.equals(intentAction))
                        && ApkInstaller.isDeleteAfterInstallEnabled(getContext())
                        ) {
                    Bundle metaData = PackageUtils.getMetaData(getContext(), packageName);
                    // getBoolean returns false when the key is absent, so only an explicit true in
                    // the installed package's meta-data keeps the APK.
                    boolean isSafeUpdate = metaData != null && metaData.getBoolean("com.solrolix.appclone.safeUpdate");
                    if (isSafeUpdate) {
                        Log.i(TAG, "maybeDeleteClonedApk; this is a safe update; not deleting APK");
                        return;
                    }

                    // if the installed package matches a cloned APK, delete the APK
                    int count = mAdapter.getCount();
                    // The loop runs over the adapter's current rows, so an APK that the filter has
                    // hidden is not found here.
                    for (int i = 0; i < count; i++) {
                        AppInfoHolder appInfoHolder = mAdapter.getItem(i);
                        if (appInfoHolder != null) {
                            String currentPackageName = appInfoHolder.packageName;
                            if (packageName.equals(currentPackageName)) {
                                delete(Collections.singleton(appInfoHolder));
                                // break out of the for loop (since we already deleted this application)
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }

    private void onDelete(final Collection<AppInfoHolder> appInfoHolders) {
        if (!isAdded()) {
            return;
        }

        // Called before the sizes are read, so the singular or plural title and message match the
        // collection that delete will receive.
        MyMasterFragment.removeDuplicates(appInfoHolders);
        final FragmentActivity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(appInfoHolders.size() == 1 ? R.string.menu_deleteApp : R.string.menu_deleteApps)
                .setMessage(appInfoHolders.size() == 1 ? R.string.warnDeleteApk : R.string.warnDeleteApks)
                .setPositiveButton(R.string.btnDelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(appInfoHolders);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * When the APK carries clone settings, the user chooses between ApkUpdater (yes) and a plain
     * install (no). Otherwise it goes straight to a plain install of this one holder, which still
     * only installs if it reports an update.
     */
    private void onInstall(@NonNull final AppInfoHolder appInfoHolder, @Nullable final ProgressButton progressButton, boolean hasCloneSettings) {
        if (!isAdded()) {
            return;
        }

        if (hasCloneSettings) {
            // The dialog can outlive the fragment's attachment, so the yes branch checks isAdded
            // again before using the activity.
            final FragmentActivity activity = getActivity();
            // show a dialog confirming whether or not to install the APK with the clone settings
            new AlertDialog.Builder(activity)
                .setTitle(R.string.pref_installClonedApps)
                .setMessage(R.string.msgApkHasCloneSettings_install)
                .setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        if (isAdded()) {
                            FragmentActivity activity = getActivity();
                            new ApkUpdater(activity, Collections.singleton(appInfoHolder), false).start();
                        }
                    }
                })
                .setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        onInstall(Collections.singletonList(appInfoHolder), progressButton, false);
                    }
                }).show();
        } else {
            onInstall(Collections.singletonList(appInfoHolder), progressButton, false);
        }
    }

    /**
     * Collects the APK paths to install and hands them to ApkInstaller as one batch. For example,
     * with three holders where only one reports an update and selected is false, one file is
     * installed. With selected true, all three are installed.
     */
    private void onInstall(@NonNull Collection<AppInfoHolder> appInfoHolders, @Nullable final ProgressButton progressButton, boolean selected) {
        if (!isAdded()) {
            return;
        }

        // The progress bar is shown before installing and hidden 500 ms after ApkInstaller runs
        // its completion callback. Errors while hiding it are ignored.
        if (progressButton != null) {
            progressButton.setProgressBarVisible(true);
        }
        FragmentActivity activity = getActivity();
        MyMasterFragment.removeDuplicates(appInfoHolders);
        List<File> apkPathsToInstall = new ArrayList<>();
        for (AppInfoHolder appInfoHolder : appInfoHolders) {
            // unless all given APKs are to be installed, only install APKs with an available update
            if ((selected || appInfoHolder.hasUpdateAvailable(activity))) {
                ApplicationInfo applicationInfo = appInfoHolder.getApplicationInfo(activity);
                String apkPath = applicationInfo.publicSourceDir;
                apkPathsToInstall.add(new File(apkPath));
            }
        }
        ApkInstaller.install(activity, apkPathsToInstall, true, new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressButton != null) {
                                progressButton.setProgressBarVisible(false);
                            }
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                }, 500);
            }
        });
    }

    private void onReportAppIssue(ApplicationInfo applicationInfo) {
        try {
            FragmentActivity activity = getActivity();
            // Any failure while reporting is only logged.
            AppIssues.getInstance(activity).onReportIssue(activity, applicationInfo);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }

    /**
     * Builds the per-row tooltip menu. The first section is either update (when an update is
     * available) or revert (when a backup exists), and never both. Save, share and delete follow,
     * then a section without help text for reporting an issue. Preview is added only when the
     * detail pane is hidden.
     */
    private void showPopupMenu(View view, final AppInfoHolder appInfoHolder) {
        try {
            final Context context = view.getContext();
            final ApplicationInfo applicationInfo = appInfoHolder.getApplicationInfo(context);
            final boolean updatesAvailable = appInfoHolder.hasUpdateAvailable(context);
            boolean isDetailView = mMasterDetailFragment.isDetailViewVisible();
            TooltipBuilder tooltipBuilder = new TooltipBuilder(context);
            if (updatesAvailable) {
                tooltipBuilder.startSection(R.string.msgMarketUpdateAvailable)
                .addItem(R.drawable.ic_action_install, R.string.menu_update, new Runnable() {
                    @Override
                    public void run() {
                        // The clone-settings flag decides whether the single-holder onInstall asks
                        // about applying settings.
                        onInstall(appInfoHolder, null, appInfoHolder.hasCloneSettings(context));
                    }
                });
            } else {
                // Revert appears only when a backup file exists.
                boolean showRevert = appInfoHolder.getBackupFile() != null;
                if (showRevert) {
                    tooltipBuilder.startSection(R.string.help_undoCloneSettings)
                    .addItem(R.drawable.ic_action_undo, R.string.menu_revertAppUpdate, new Runnable() {
                        @Override
                        public void run() {
                            onRevert(Collections.singleton(appInfoHolder));
                        }
                    });
                }
            }

            tooltipBuilder.startSection(R.string.help_saveApk)
            .addItem(R.drawable.ic_action_save, R.string.menu_save, new Runnable() {
                @Override
                public void run() {
                    onSave(Collections.singleton(appInfoHolder));
                }
            })
            .addItem(R.drawable.ic_action_share, R.string.menu_share, new Runnable() {
                @Override
                public void run() {
                    onShare(Collections.singleton(appInfoHolder));
                }
            })
            .addItem(R.drawable.ic_action_delete, R.string.btnDelete, new Runnable() {
                @Override
                public void run() {
                    onDelete(Collections.singleton(appInfoHolder));
                }
            })
            .startSection(0)
            .addItem(R.drawable.icon_report_bug, R.string.menu_reportAppIssue, new Runnable() {
                @Override
                public void run() {
                    onReportAppIssue(applicationInfo);
                }
            });
            // Preview is offered only when the detail pane is hidden, because a tap already opens
            // details otherwise.
            if (!isDetailView) {
                tooltipBuilder.addItem(R.drawable.circle_blue, R.string.menu_preview, new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Calls the superclass version, since this class's onListItemClick
                                // would reopen this menu while the detail pane is hidden.
                                ClonedApksMasterFragment.super.onListItemClick(view, appInfoHolder);
                            }
                        }, 100);
                    }
                });
            }
            tooltipBuilder.showOn(view);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.view_cloned_apps_empty;
    }

    @Override
    protected IntentFilter getUpdateReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solrolix.appclone.ACTION_CLONE_SUCCESS");
        intentFilter.addAction("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED");
        return intentFilter;
    }

    /**
     * A meta-data version code takes precedence over the manifest one. For example, meta-data 42
     * returns 42, while a missing key returns the default -1 and falls back to
     * packageInfo.versionCode. A stored value of exactly -1 is also treated as absent.
     */
    protected int getVersionCode(PackageInfo packageInfo) {
        // try and load the original versionCode from the Meta Data
        try {
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                int origVersionCode = packageInfo.applicationInfo.metaData.getInt("com.solrolix.appclone.versionCode", -1);
                if (origVersionCode != -1) {
                    return origVersionCode;
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        return packageInfo.versionCode;
    }

    @Override
    protected void onListItemClick(View view, AppInfoHolder appInfoHolder) {
        // With the detail pane visible, a tap opens details. Otherwise the menu is anchored on the
        // row's shadowView child.
        if (mMasterDetailFragment.isDetailViewVisible()) {
            super.onListItemClick(view, appInfoHolder);
        } else {
            View anchorView = view.findViewById(R.id.shadowView);
            showPopupMenu(anchorView, appInfoHolder);
        }
    }

    protected void onRevert(@NonNull Collection<AppInfoHolder> appInfoHolders) {
        if (!isAdded()) {
            return;
        }

        List<AppInfoHolder> appInfoHoldersToUpdate = new ArrayList<>();
        for (AppInfoHolder appInfoHolder : appInfoHolders) {
            // delete the current APK, and move the backup APK
            File backupFile = appInfoHolder.getBackupFile();
            if (backupFile != null) {
                // For example, backup "app.apk.bak" restores to "app.apk" in the same folder. The
                // current APK must be deleted first. If it is already missing, delete returns
                // false and that holder is skipped with a warning.
                File backupFileParent = backupFile.getParentFile();
                // Only the ".bak" suffix is removed.
                String apkFilename = StringUtils.removeEnd(backupFile.getName(), ".bak");
                File apkFile = new File(backupFileParent, apkFilename);

                Log.i(TAG, "onRevert; backupFile: " + backupFile + ", apkFile: " + apkFile);

                boolean deleted = apkFile.delete();
                if (deleted) {
                    boolean renamed = backupFile.renameTo(apkFile);
                    if (renamed) {
                        appInfoHoldersToUpdate.add(appInfoHolder);
                    } else {
                        Log.w(TAG, "onRevert; failed to rename file; backupFile: " + backupFile + ", apkFile: " + apkFile);
                    }
                } else {
                    Log.w(TAG, "onRevert; failed to delete file; apkFile: " + apkFile);
                }
            }
        }

        // Only holders whose restore succeeded are reinstalled, with selected true so no update
        // check filters them. The file list is unchanged, so the cache is cleared for the reload.
        onInstall(appInfoHoldersToUpdate, null, true);
        // Runs after onInstall has been started, and before the reload that updateData performs.
        clearCache();
        updateData();
    }

    @Override
    protected void onSave(Collection<AppInfoHolder> appInfoHolders) {
        // Save is allowed only after the full-version purchase. Otherwise the purchase prompt is
        // shown and nothing is saved. No fragment activity means no action.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        PurchaseManager purchaseManager = PurchaseManager.getInstance(mainActivity);
        if (!purchaseManager.isPurchased(UnlockFullVersionItem.class, false)) {
            mainActivity.showPurchasePrompt(false);
            return;
        }

        super.onSave(appInfoHolders);
    }

    @Override
    protected void onShare(Collection<AppInfoHolder> appInfoHolders) {
        // Same purchase gate as onSave, applied before sharing.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        PurchaseManager purchaseManager = PurchaseManager.getInstance(mainActivity);
        if (!purchaseManager.isPurchased(UnlockFullVersionItem.class, false)) {
            mainActivity.showPurchasePrompt(false);
            return;
        }

        super.onShare(appInfoHolders);
    }

    @Override
    protected void onUpdateData(Intent intent) {
        // The cache is cleared first, so any reload triggered during this call reparses the APKs,
        // even when a clone overwrote a file under the same name.
        clearCache();
        maybeDeleteClonedApk(intent);
        super.onUpdateData(intent);
    }

    @Override
    public void updateData() {
        // Clears the selection, then reloads on a background thread. It lists the top-level .apk
        // files in getFilesDir, turns them into holders and builds both sections. The result is
        // posted to mHandler for the adapter. mUpdating stays true until the posted runnable
        // finishes, or until the thread fails.
        super.updateData();
        if (mActionModeHelper != null) {
            // clear the current selection
            mActionModeHelper.clearSelection();
        }

        // load all cloned APKs (and information from them) in the background
        if (mAdapter != null) {
            // The scroll position is saved before the adapter is emptied and restored after it is
            // refilled.
            rememberScrollPosition();
            mUpdating = true;
            mAdapter.clear();
            new Thread() {
                @Override
                public void run() {
                    try {
                        final Context context = getContext();

                        // parse the applications information in the background
                        final List<AppInfoHolder> applicationsApkUpdatesInfo = new ArrayList<>();
                        // A holder with an update appears twice: as an action row in the updates
                        // section and as a plain row in the all-apps section.
                        final List<AppInfoHolder> allApplicationsInfo = new ArrayList<>();
                        File applicationApkFolder = context.getFilesDir();
                        // Lists files with the "apk" extension directly in the folder; the false
                        // flag skips subfolders.
                        Collection<File> applicationApkFiles = FileUtils.listFiles(applicationApkFolder, new String[] { "apk" }, false);
                        List<AppInfoHolder> applicationInfoHolders = getApplicationInfoHolders(applicationApkFiles);

                        for (final AppInfoHolder appInfoHolder : applicationInfoHolders) {
                            allApplicationsInfo.add(appInfoHolder);
                            boolean hasUpdatedMarketApp = appInfoHolder.hasUpdateAvailable(context);
                            if (hasUpdatedMarketApp) {
                                // The row's button casts the clicked view to ProgressButton. It
                                // installs this one holder, asking first if the APK has clone
                                // settings.
                                final AppInfoHolder.ActionItem apkUpdateInfo = new AppInfoHolder.ActionItem(appInfoHolder) {
                                    @Override
                                    public String getButtonText() {
                                        return context.getString(R.string.menu_update);
                                    }

                                    @Override
                                    public void onClick(View shadowView) {
                                        // update APK

                                        // prompt whether or not to install with the clone settings (if clone settings exist)
                                        boolean hasCloneSettings = appInfoHolder.hasCloneSettings(context);
                                        onInstall(appInfoHolder, (ProgressButton) shadowView, hasCloneSettings);
                                    }
                                };
                                applicationsApkUpdatesInfo.add(apkUpdateInfo);
                            }
                        }

                        // notify the main activity of the number of APKs with available updates
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // The tab badge is rebuilt only when the count changes, and the tab update
                        // runs on the UI thread because this code is on the worker thread.
                        int numMarketApkUpdates = applicationsApkUpdatesInfo.size();
                        if (numMarketApkUpdates != mainActivity.clonedApksCount) {
                            mainActivity.clonedApksCount = numMarketApkUpdates;
                            mainActivity.clonedApksSuffix = mainActivity.getTabTitleWithBadge(numMarketApkUpdates);
                            mainActivity.runOnUiThread(new MainActivity.UpdateTabsTask(mainActivity, numMarketApkUpdates));
                        }

                        // add headers and sort the applications info
                        if (!applicationsApkUpdatesInfo.isEmpty()) {
                            // Sorting before the header is inserted at index 0 keeps the header at
                            // the top of its section.
                            Collections.sort(applicationsApkUpdatesInfo);
                            String title = context.getString(R.string.header_files);
                            applicationsApkUpdatesInfo.add(0, new AppInfoHolder.HeaderItem(title) {
                                @Override
                                public String getButtonText() {
                                    return context.getString(R.string.menu_updateAll);
                                }

                                @Override
                                public boolean hasButton() {
                                    return true;
                                }

                                @Override
                                public void onClick(View shadowView) {
                                    // Passes the whole updates section with selected false, so
                                    // only holders that still report an update at click time are
                                    // installed.
                                    onInstall(applicationsApkUpdatesInfo, (ProgressButton) shadowView, false);
                                }
                            });
                        }
                        if (!allApplicationsInfo.isEmpty()) {
                            Collections.sort(allApplicationsInfo);
                            String title = context.getString(R.string.header_cloned_apps);
                            allApplicationsInfo.add(0, new AppInfoHolder.HeaderItem(title));
                        }

                        // update the table with the new data
                        allApplicationsInfo.addAll(0, applicationsApkUpdatesInfo);
                        // The final order is the updates header, the update rows, the cloned-apps
                        // header, then all rows. The adapter is touched only on the handler
                        // thread, and only while the fragment is attached.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        mAdapter.clear();
                                        mAdapter.addAll(allApplicationsInfo);
                                        // The current search query is applied again to the new
                                        // rows.
                                        mAdapter.getFilter().filter(mQuery);

                                        // recall the scroll position
                                        recallScrollPosition();

                                        // preselect the first item (if appropriate)
                                        preselectFirstItem();
                                    }
                                } catch (Exception ex) {
                                    // ignore
                                }
                                // Cleared whether or not the adapter update succeeded.
                                mUpdating = false;
                            }
                        });
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                        // A failure anywhere on the worker thread, including a missing activity,
                        // leaves the adapter empty but still clears mUpdating.
                        mUpdating = false;
                    }
                }
            }.start();
        }
    }
}
