/*
 * Lists the installed apps that are clones and acts on them one at a time or in batches.
 * getAllApps keeps packages whose manifest metadata holds the original-package key and sorts them
 * into starred, updatable, recently installed and all sections, each headed by a HeaderItem. A tap
 * opens a tooltip menu or, in dual pane, the detail pane, and the action mode offers batch save,
 * share and update. Exporting and importing app data goes through an AppDataHelper stored in
 * mAppDataHelper. A file picker is opened, and onActivityResult reads the chosen document for the
 * pending helper and then clears the field.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.PreferencesEditorActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.purchase.PurchaseManager;
import com.solrolix.appclone.purchase.products.UnlockFullVersionItem;
import com.solrolix.appclone.update.ApkUpdater;
import com.solrolix.appclone.util.AppDataHelper;
import com.solrolix.appclone.util.FilePicker;
import com.solrolix.appclone.util.TooltipBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.ActionModeHelper;
import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.DismissibleAlertDialog;

public class ClonedAppsMasterFragment extends BaseAppListFragment {

    private static final String TAG = ClonedAppsMasterFragment.class.getSimpleName();

    /**
     * The same extension builds the suggested export file name and the filter for both pickers.
     */
    private static final String FILE_EXTENSION_APP_DATA = "data";
    /**
     * onActivityResult matches this code to decide whether a pending AppDataHelper should get the
     * picker result.
     */
    private static final int REQUEST_CODE_EXPORT_IMPORT_APP_DATA = 1;

    /**
     * Holds the export or import in progress between opening the picker and onActivityResult. It
     * is null when nothing is pending.
     */
    AppDataHelper mAppDataHelper;

    public ClonedAppsMasterFragment() {
        // Callbacks for the multi-select action mode. The menu actions pass the helper's
        // selectedItems to this fragment's save, share and update methods.
        mActionModeHelper = new ActionModeHelper() {

            Menu menu;

            @Override
            public boolean onCreateActionMode(MenuInflater inflater, Menu menu) {
                // The menu is kept so that onActionModeDestroyed can reach the update item again.
                this.menu = menu;

                inflater.inflate(R.menu.my_apps_cab, menu);

                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_save:
                        ClonedAppsMasterFragment.this.onSave(selectedItems);
                        return true;
                    case R.id.menu_share:
                        ClonedAppsMasterFragment.this.onShare(selectedItems);
                        return true;
                    case R.id.menu_update:
                        // The batch update passes false for the ApkUpdater flag, as the single-app
                        // path does. Only the Update All header passes true.
                        ClonedAppsMasterFragment.this.onUpdate(selectedItems, false);
                        return true;
                    case R.id.menu_done:
                        finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onActionModeDestroyed() {
                // When the action mode ends, the update entry is made visible again, and the list
                // is redrawn through notifyDataSetChanged.
                menu.findItem(R.id.menu_update).setVisible(true);

                ClonedAppsMasterFragment.this.notifyDataSetChanged();
            }

            @Override
            public boolean isSelectable(Object item) {
                // Section headers can never be selected, so a batch holds only app rows.
                return !(item instanceof AppInfoHolder.HeaderItem);
            }

        };
    }

    private void onUpdate(AppInfoHolder appInfoHolder) {
        // Does nothing once the fragment is detached, since getActivity would no longer give a
        // usable activity.
        if (!isAdded()) return;

        onUpdate(Collections.singletonList(appInfoHolder), false);
    }

    private void onUpdate(Collection<AppInfoHolder> apps, boolean update) {
        if (!isAdded()) return;

        // The same app can be listed under several sections, so a selection may hold it more than
        // once. The collection goes through MyMasterFragment.removeDuplicates before ApkUpdater
        // starts.
        MyMasterFragment.removeDuplicates(apps);

        FragmentActivity activity = getActivity();
        new ApkUpdater(activity, apps, update).start();
    }

    /**
     * Export shows an info dialog whose "do not show again" key is shared with import. On OK, the
     * full-version purchase is checked, and only then is an AppDataHelper built and started. Its
     * onNameSelected opens a create-document picker, and the result comes back through
     * onActivityResult.
     */
    private void onExportAppData(ApplicationInfo appInfo) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        new DismissibleAlertDialog(getActivity(), "export_import_app_data_info", R.string.DoNotShowMessageAgain)
                .setTitle(R.string.ExportAppData)
                .setMessage(R.string.ExportAppDataInfo)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
                    // Without the full-version purchase, the purchase prompt is shown and no
                    // helper is created, so mAppDataHelper keeps its old value.
                    if (!purchaseManager.isPurchased(UnlockFullVersionItem.class, false)) {
                        activity.showPurchasePrompt(false);
                        return;
                    }

                    // The helper is stored in the field before startExport, so it is already set
                    // when the picker's result arrives.
                    mAppDataHelper = new AppDataHelper((MainActivity) ClonedAppsMasterFragment.this.getActivity(), appInfo) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onOverwriteRequired() {
                            // When the export target needs overwriting, the user is offered an
                            // update of this app through showUpdateDialog.
                            showUpdateDialog(R.string.ExportAppData, appInfo);
                        }

                        @Override
                        public void onNameSelected(String fileName) {
                            // The suggested name gets the data extension appended. For example,
                            // "MyApp" becomes "MyApp.data", and the picker is limited to that
                            // extension.
                            FilePicker.createDocument(ClonedAppsMasterFragment.this,
                                    REQUEST_CODE_EXPORT_IMPORT_APP_DATA,
                                    R.string.ExportAppData,
                                    fileName + "." + FILE_EXTENSION_APP_DATA,
                                    FILE_EXTENSION_APP_DATA,
                                    new String[]{FILE_EXTENSION_APP_DATA}
                            );
                        }
                    };

                    mAppDataHelper.startExport();
                })
                .show();
    }

    /**
     * Import follows the same dialog and purchase check as export. Here onStart opens the document
     * picker directly, and onNameSelected is left empty.
     */
    private void onImportAppData(ApplicationInfo appInfo) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        new DismissibleAlertDialog(getActivity(), "export_import_app_data_info", R.string.DoNotShowMessageAgain)
                .setTitle(R.string.ImportAppData)
                .setMessage(R.string.ExportAppDataInfo)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
                    if (!purchaseManager.isPurchased(UnlockFullVersionItem.class, false)) {
                        activity.showPurchasePrompt(false);
                        return;
                    }

                    mAppDataHelper = new AppDataHelper((MainActivity) ClonedAppsMasterFragment.this.getActivity(), appInfo) {
                        @Override
                        public void onStart() {
                            FilePicker.openDocument(ClonedAppsMasterFragment.this,
                                    REQUEST_CODE_EXPORT_IMPORT_APP_DATA,
                                    R.string.ImportAppData,
                                    new String[]{FILE_EXTENSION_APP_DATA}
                            );
                        }

                        @Override
                        public void onOverwriteRequired() {
                            showUpdateDialog(R.string.ImportAppData, appInfo);
                        }

                        @Override
                        public void onNameSelected(String path) {
                        }
                    };

                    // startImport runs with the helper already stored, for the same reason as the
                    // export path.
                    mAppDataHelper.startImport();
                })
                .show();
    }

    private void onPreferencesEditor(ApplicationInfo appInfo) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        Intent intent = new Intent(activity, PreferencesEditorActivity.class);
        // The target activity receives the package under the "package_name" extra.
        intent.putExtra("package_name", appInfo.packageName);
        startActivity(intent);
    }

    @Override
    protected void onListItemClick(View listItem, AppInfoHolder appInfoHolder) {
        // In dual pane, the base class handles the tap. In single pane, the tooltip menu opens,
        // anchored on the row's overflow button.
        boolean dualPane = mMasterDetailFragment.isDualPane();
        if (dualPane) {
            super.onListItemClick(listItem, appInfoHolder);
        } else {
            View anchorView = listItem.findViewById(R.id.buttonOverflow);
            showPopupMenu(anchorView, appInfoHolder);
        }
    }

    private void showPopupMenu(View anchorView, AppInfoHolder appInfoHolder) {
        try {
            Context context = anchorView.getContext();
            ApplicationInfo appInfo = appInfoHolder.getApplicationInfo(context);

            Integer latestVersionCode = appInfoHolder.latestVersionCode;

            // An update is shown only when latestVersionCode is neither null nor -1. On Android P
            // (API 28) that alone is enough, and hasUpdateAvailable is not called. On any other
            // version, hasUpdateAvailable must also return true. For example, with a null code the
            // result is false on every version.
            boolean updateAvailable = latestVersionCode != null &&
                    latestVersionCode != -1 &&
                    (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || appInfoHolder.hasUpdateAvailable(context));

            boolean dualPane = mMasterDetailFragment.isDualPane();

            TooltipBuilder tooltip = new TooltipBuilder(context);

            // The Update section is placed first, and only when updateAvailable is true.
            if (updateAvailable) {
                tooltip.startSection(R.string.UpdateCategory)
                        .addItem(R.drawable.ic_arrow_up_bold_white_24dp,
                                R.string.Update,
                                () -> ClonedAppsMasterFragment.this.onUpdate(appInfoHolder));
            }

            tooltip.addItem(R.drawable.ic_settings_white_24dp,
                    R.string.Launch,
                    () -> ClonedAppsMasterFragment.this.onLaunch(appInfo))
                    .addItem(R.drawable.ic_clear_white_24dp,
                            R.string.Uninstall,
                            () -> ClonedAppsMasterFragment.this.onUninstall(appInfo))
                    .addItem(R.drawable.ic_info_outline_white_24dp,
                            R.string.ShowAppInfo,
                            () -> ClonedAppsMasterFragment.this.onShowAppInfo(appInfo))
                    .startSection(R.string.AppData)
                    .addItem(R.drawable.ic_save_24dp,
                            R.string.ExportAppData,
                            () -> ClonedAppsMasterFragment.this.onExportAppData(appInfo))
                    .addItem(R.drawable.ic_restore_24dp,
                            R.string.ImportAppData,
                            () -> ClonedAppsMasterFragment.this.onImportAppData(appInfo))
                    .addItem(R.drawable.ic_preference_white_24dp,
                            R.string.PreferencesEditor,
                            () -> ClonedAppsMasterFragment.this.onPreferencesEditor(appInfo))
                    .startSection(R.string.Backup)
                    .addItem(R.drawable.ic_content_save_white_24dp,
                            R.string.Save,
                            () -> ClonedAppsMasterFragment.this.onSave(Collections.singleton(appInfoHolder)))
                    .addItem(R.drawable.ic_share_white_24dp,
                            R.string.Share,
                            () -> ClonedAppsMasterFragment.this.onShare(Collections.singleton(appInfoHolder)))
                    .startSection(0)
                    .addItem(R.drawable.ic_bug_report_white_24dp,
                            R.string.ReportIssue,
                            () -> ClonedAppsMasterFragment.this.onReportAppIssue(appInfo));

            if (!dualPane) {
                // opens the details through the base class, bypassing this fragment's popup handling
                tooltip.addItem(R.drawable.ic_launch_24dp,
                        R.string.ViewDetails,
                        () -> {
                            // The base class's row click runs 100 ms later through mHandler rather
                            // than directly inside the tooltip callback. It calls the superclass
                            // method, so it does not come back into this fragment's popup logic.
                            mHandler.postDelayed(
                                    () -> ClonedAppsMasterFragment.super.onListItemClick(anchorView, appInfoHolder),
                                    100
                            );
                        });
            }

            tooltip.showOn(anchorView);
        } catch (Exception e) {
            // Any failure while building the menu, for example in getApplicationInfo, is logged,
            // and no menu is shown.
            Log.w(TAG, e);
        }
    }

    @NonNull
    private PopupMenu getPopupMenu(View anchorView, MainActivity activity, AppInfoHolder appInfoHolder) {
        // The PopupMenu is only a carrier. Its show() is replaced to open the tooltip menu for the
        // given holder, so no standard popup items are ever filled in.
        return new PopupMenu(activity, anchorView) {
            @Override
            public void show() {
                showPopupMenu(anchorView, appInfoHolder);
            }
        };
    }

    @Override
    protected List<AppInfoHolder> getAllApps() {
        Context context = getContext();

        List<AppInfoHolder> starredItems = new ArrayList<>();
        List<AppInfoHolder> updatableItems = new ArrayList<>();
        List<AppInfoHolder> recentItems = new ArrayList<>();
        List<AppInfoHolder> allItems = new ArrayList<>();

        List<String> starredPackageNames = getStarredPackageNames(context);

        List<ApplicationInfo> apps = getInstalledApplications();
        // A null app list returns the empty list straight away, before the tab badge code further
        // down runs.
        if (apps == null)
            return allItems;

        PackageManager packageManager = context.getPackageManager();

        for (final ApplicationInfo appInfo : apps) {
            // The platform package "android" is never listed.
            if ("android".equals(appInfo.packageName))
                continue;

            try {
                // Only packages whose metadata holds the original-package key count as clones. A
                // true hideFromClonedApps flag leaves a clone out.
                if (appInfo.metaData == null)
                    continue;

                if (!appInfo.metaData.containsKey("com.solrolix.appclone.originalPackageName"))
                    continue;

                if (appInfo.metaData.getBoolean("com.solrolix.appclone.hideFromClonedApps"))
                    continue;

                int latestVersionCode = getVersionCode(appInfo);

                // Each row overrides createPopupMenu, so every menu request goes to showPopupMenu.
                final AppInfoHolder item = new AppInfoHolder(appInfo, latestVersionCode, null) {
                    @Override
                    public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                        return getPopupMenu(anchorView, activity, this);
                    }
                };

                allItems.add(item);

                // One app can appear in up to four lists: the Apps section plus its updatable,
                // starred and recently installed wrappers.
                if (item.hasUpdateAvailable(context)) {
                    updatableItems.add(new AppInfoHolder.UpdatableItem(item) {
                        @Override
                        public void onClick(View view) {
                            ClonedAppsMasterFragment.this.onUpdate(item);
                        }

                        @NonNull
                        @Override
                        public String getButtonText() {
                            return context.getString(R.string.Update);
                        }
                    });
                }

                if (starredPackageNames.contains(appInfo.packageName)) {
                    starredItems.add(new AppInfoHolder.StarredItem(item) {
                        @Override
                        public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                            return getPopupMenu(anchorView, activity, this);
                        }
                    });
                }

                Long timestamp = BaseAppListFragment.getRecentlyInstalledTimestamp(packageManager, appInfo);
                if (timestamp != null) {
                    recentItems.add(new AppInfoHolder.RecentlyInstalledItem(item, timestamp) {
                        @Override
                        public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                            return getPopupMenu(anchorView, activity, this);
                        }
                    });
                }
            } catch (Exception e) {
                // An exception skips only the current app, and the loop continues with the rest.
                Log.w(TAG, e);
            }
        }

        // clonedAppsCount holds the last update count; the tab badge is redrawn only when that
        // count changes.
        MainActivity activity = (MainActivity) getActivity();
        int updateAvailableCount = updatableItems.size();
        if (updateAvailableCount != activity.clonedAppsCount) {
            activity.clonedAppsCount = updateAvailableCount;
            activity.clonedAppsSuffix = activity.getTabTitleWithBadge(updateAvailableCount);

            // runOnUiThread makes sure the tab title change happens on the UI thread.
            activity.runOnUiThread(new MainActivity.TabTitleUpdater(activity, updateAvailableCount));
        }

        if (!updatableItems.isEmpty()) {
            Collections.sort(updatableItems);

            String title = context.getString(R.string.UpdateAvailable);
            // The header is inserted after sorting so that it stays at index 0. Its Update All
            // button passes the whole updatable list to onUpdate with the flag true.
            updatableItems.add(0, new AppInfoHolder.HeaderItem(title) {
                @Override
                public boolean isSticky() {
                    return true;
                }

                @Override
                public void onClick(View view) {
                    ClonedAppsMasterFragment.this.onUpdate(updatableItems, true);
                }

                @NonNull
                @Override
                public String getButtonText() {
                    return context.getString(R.string.UpdateAll);
                }
            });
        }

        if (!starredItems.isEmpty()) {
            Collections.sort(starredItems);

            String title = context.getString(R.string.Starred);
            // Starred apps are sorted by AppInfoHolder's natural order, and a header without a
            // button is placed on top.
            starredItems.add(0, new AppInfoHolder.HeaderItem(title));
        }

        if (!recentItems.isEmpty()) {
            Collections.sort(recentItems, new Comparator<AppInfoHolder>() {
                @Override
                public int compare(AppInfoHolder o1, AppInfoHolder o2) {
                    // Sorts newest first. With timestamps 100 and 300, the difference 300 - 100 =
                    // 200 is positive, so the item with 300 comes first.
                    return (int) (((AppInfoHolder.RecentlyInstalledItem) o2).timestamp - ((AppInfoHolder.RecentlyInstalledItem) o1).timestamp);
                }
            });

            // Only the five newest are kept. The sublist is copied before clear(), because a
            // subList is a view of recentItems and would be emptied along with it. For example,
            // eight recent apps become five rows plus a header.
            List<AppInfoHolder> subList = recentItems.subList(0, Math.min(5, recentItems.size()));
            List<AppInfoHolder> newestItems = new ArrayList<>(subList);
            recentItems.clear();
            recentItems.addAll(newestItems);

            String title = context.getString(R.string.RecentlyInstalled);
            recentItems.add(0, new AppInfoHolder.HeaderItem(title));
        }

        if (!allItems.isEmpty()) {
            Collections.sort(allItems);

            String title = context.getString(R.string.Apps);
            allItems.add(0, new AppInfoHolder.HeaderItem(title));
        }

        // Each addAll inserts at index 0, so the final order is the reverse of these calls:
        // starred, updatable, recent, then Apps.
        allItems.addAll(0, recentItems);
        allItems.addAll(0, updatableItems);
        allItems.addAll(0, starredItems);

        return allItems;
    }

    @Override
    public int getEmptyViewResId() {
        // This layout is shown when the list is empty.
        return R.layout.no_cloned_apps;
    }

    void showUpdateDialog(int resId, ApplicationInfo appInfo) {
        if (!isAdded())
            return;

        // Offers to update the given app, using the two-argument ApkUpdater constructor.
        new AlertDialog.Builder(getActivity())
                .setTitle(resId)
                .setMessage(R.string.alreadyExistsUpdate)
                .setPositiveButton(R.string.Update, (dialog, which) -> {
                    // The check is repeated because the fragment can be detached while the dialog
                    // is open.
                    if (!isAdded())
                        return;

                    FragmentActivity activity = getActivity();
                    new ApkUpdater(activity, Collections.singletonList(appInfo)).start();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity activity = (MainActivity) getActivity();
        // getActivity is cast to MainActivity without a null check, so this fragment depends on
        // being created inside MainActivity.
        activity.refreshTabsAndMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the fragment is detached, the method returns before super.onActivityResult is
        // called.
        if (!isAdded())
            return;

        try {
            if (requestCode == REQUEST_CODE_EXPORT_IMPORT_APP_DATA) {
                if (mAppDataHelper != null) {
                    // The helper's mode decides which picker reader turns the result Intent into a
                    // document: the created one for export, the opened one for import.
                    AppDataHelper appDataHelper = mAppDataHelper;
                    Log.i(AppDataHelper.TAG, "onActivityResult; resultCode: " + resultCode
                            + ", mMode: " + appDataHelper.mMode);
                    ViewUtils.onReturnFromPicker(appDataHelper.mActivity);

                    if (appDataHelper.mMode == AppDataHelper.Mode.EXPORT) {
                        try {
                            appDataHelper.onDocumentResult(resultCode,
                                    FilePicker.getCreatedDocument(appDataHelper.mActivity, data));
                        } catch (IOException e) {
                            Log.w(AppDataHelper.TAG, e);
                            // An I/O failure is logged and reported in a toast, and the method
                            // then goes on to clear the helper.
                            ToastUtils.showError(R.string.ErrorExportingAppData, e);
                        }
                    } else if (appDataHelper.mMode == AppDataHelper.Mode.IMPORT) {
                        try {
                            appDataHelper.onDocumentResult(resultCode,
                                    FilePicker.getOpenedDocument(appDataHelper.mActivity, data));
                        } catch (IOException e) {
                            Log.w(AppDataHelper.TAG, e);
                            ToastUtils.showError(R.string.ErrorImportingAppData, e);
                        }
                    }

                    // Reached after either mode branch, including after an IOException is handled.
                    // Any other exception goes to the outer catch and skips this line.
                    mAppDataHelper = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        // Every result, matched or not, is passed on to the base class while the fragment is
        // attached.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
