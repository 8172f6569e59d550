/*
 * Lists the APK files kept in the original-APKs directory and lets the user add APKs from a file,
 * a directory, an installed app, a typed URL or a web browser activity, and delete them. Each
 * route produces Uris that go to addOriginalApk or addOriginalApks, which process them one at a
 * time and then call updateData. updateData parses the directory's APKs on a background thread and
 * posts the result to the adapter as sections: starred, recently cloned, recently modified and
 * all. A class-level cache pairs the listed file collection with the holders built from it, and
 * every updateData call clears that cache first.
 */
package com.solrolix.appclone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.solrolix.appclone.ApkWebBrowserActivity;
import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.FilePicker;
import com.solrolix.appclone.util.MessageHelper;
import com.solrolix.appclone.util.ProgressTask;
import com.solrolix.appclone.util.TooltipBuilder;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

import util.ActionModeHelper;
import util.PackageUtils;
import util.appcompat.EditDialogBuilder;

/**
 * Fields such as mAdapter, mHandler, mActionModeHelper, mIconSize, mQuery, mUpdating and
 * mMasterDetailFragment are not declared here and are inherited, as are onSave and onShare.
 */
public class OriginalApksMasterFragment extends ApkSaveFragment {
    private static final String TAG = "OriginalApksMasterFragment";

    /**
     * onActivityResult uses these codes to tell picker results apart. All three web-browser modes
     * share code 3, because their results are handled the same way.
     */
    private static final int REQUEST_CODE_ADD_FROM_FILE = 1;
    private static final int REQUEST_CODE_ADD_FROM_DIRECTORY = 2;
    private static final int REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER = 3;

    /**
     * Holders built from sCachedApkFiles. Both fields are read and written only under the
     * OriginalApksMasterFragment.class lock.
     */
    private static List<AppInfoHolder> sCachedApplicationInfoHolders;
    private static Collection<File> sCachedApkFiles;

    /**
     * Takes the head of the list, runs one ProgressTask for it, and recurses on the rest from
     * onFinished, so APKs are added strictly one after another. The list must be mutable because
     * entries are removed from it. select is passed as false on every recursive call, so an edit
     * screen opens only when the list held exactly one Uri. For example, with three Uris the first
     * call's onFinished still sees two left, and the final call carries select=false.
     */
    final void addOriginalApks(final MainActivity activity, final ArrayList<Uri> uris, final boolean select) {
        // An empty list ends the chain without any refresh.
        if (uris.isEmpty()) {
            return;
        }
        final Uri uri = uris.remove(0);
        Log.i(TAG, "addOriginalApks; uri: " + uri);

        new ProgressTask(activity) {
            // Set by onPackageAdded. It stays null if the task never reports a package, and then
            // no edit screen is opened.
            String packageName;

            @Override
            public void onFinished() {
                // The list is refreshed once, after the last Uri, rather than after each one.
                if (uris.isEmpty()) {
                    updateData(new Runnable() {
                        @Override
                        public void run() {
                            if (select && packageName != null) {
                                onEditApp(packageName);
                            }
                        }
                    });
                } else {
                    addOriginalApks(activity, uris, false);
                }
            }

            @Override
            public void onPackageAdded(String packageName) {
                super.onPackageAdded(packageName);
                this.packageName = packageName;
            }
        }.start(uri);
    }

    /**
     * Only the file collection is nulled. Since no non-null collection equals null, the next
     * getApplicationInfoHolders call rebuilds the holders, which stay in place until then.
     */
    public static synchronized void clearCache() {
        sCachedApkFiles = null;
    }

    /**
     * Called from the delete confirmation dialog, so it re-checks isAdded. A file that no longer
     * exists is skipped silently. A failed delete shows a message and the loop moves on to the
     * rest. The list is refreshed once after the loop.
     */
    private void delete(Collection<AppInfoHolder> appInfoHolders) {
        if (!isAdded()) return;

        for (AppInfoHolder appInfoHolder : appInfoHolders) {
            ApplicationInfo applicationInfo = appInfoHolder.getApplicationInfo(getContext());
            // publicSourceDir holds the APK's own path, because getApplicationInfoHolders sets it
            // that way.
            String apkPath = applicationInfo.publicSourceDir;
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                continue;
            }

            if (!apkFile.delete()) {
                MessageHelper.showMessage(getActivity(), R.string.failed, true);
                continue;
            }

            // The metadata file beside the APK is removed only after the APK itself was deleted.
            // Any failure here is ignored.
            FileUtils.deleteQuietly(AppSettings.getMetadataFile(apkFile));

            // If the deleted app is open in the detail pane, the pane is closed so it does not
            // show a removed file.
            if (applicationInfo.equals(mMasterDetailFragment.getSelectedApplicationInfo())) {
                mMasterDetailFragment.closeDetails();
            }
        }

        updateData();
    }

    @NonNull
    private List<AppInfoHolder> getApplicationInfoHolders(Collection<File> apkFiles) {
        synchronized (OriginalApksMasterFragment.class) {
            // Rebuilds whenever the newly listed collection does not equal the cached one. That
            // includes the case after clearCache, when the cached value is null.
            if (!apkFiles.equals(sCachedApkFiles)) {
                Context context = getActivity();
                PackageManager packageManager = context.getPackageManager();
                List<AppInfoHolder> applicationInfoHolders = new ArrayList<>();
                for (File file : apkFiles) {
                    String path = file.getPath();
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                    // getPackageArchiveInfo returns null for a file it cannot parse, which is
                    // left out of the list.
                    if (packageInfo == null) continue;
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // The label stored in the APK's metadata file replaces applicationInfo.name.
                    // Any failure, such as a missing file, a missing key or a non-String value, is
                    // logged, and the parsed name is kept.
                    try {
                        String applicationLabel = (String) AppSettings.readMetadata(AppSettings.getMetadataFile(file)).get("applicationLabel");
                        applicationInfo.name = applicationLabel;
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    // Both paths are set to the archive's path. Later code in this class (delete,
                    // the recently-modified check) finds the file through publicSourceDir.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    // Each holder routes its popup request through getPopupMenu, so long-press
                    // actions reach this fragment.
                    AppInfoHolder appInfoHolder = new AppInfoHolder(applicationInfo, packageInfo.versionCode, packageInfo.versionName) {
                        @Override
                        public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                            return getPopupMenu(anchor, activity, this);
                        }
                    };
                    // Icons are loaded here, while the list is built, at the inherited mIconSize.
                    appInfoHolder.icon = PackageUtils.loadApkIcon(context, file, mIconSize);
                    applicationInfoHolders.add(appInfoHolder);
                }
                // The cache is stored only after the whole list is built, so an exception in the
                // loop leaves the previous cache in place.
                sCachedApkFiles = apkFiles;
                sCachedApplicationInfoHolders = applicationInfoHolders;
            }

            return sCachedApplicationInfoHolders;
        }
    }

    @NonNull
    private PopupMenu getPopupMenu(View anchor, MainActivity activity, final AppInfoHolder appInfoHolder) {
        return new PopupMenu(activity, anchor) {
            @Override
            public void show() {
                showPopupMenu(anchor, appInfoHolder);
            }
        };
    }

    /**
     * The result arrives in onActivityResult under REQUEST_CODE_ADD_FROM_DIRECTORY.
     */
    private void onAddFromDirectory() {
        if (!isAdded()) return;

        FilePicker.pickDirectory(this, REQUEST_CODE_ADD_FROM_DIRECTORY, R.string.select_directory_tooltip, false);
    }

    private void onAddFromFile() {
        if (!isAdded()) return;

        // Only files with the "apk" extension are offered. The result arrives under
        // REQUEST_CODE_ADD_FROM_FILE.
        FilePicker.pickFile(this, REQUEST_CODE_ADD_FROM_FILE, R.string.select_file_tooltip, new String[]{"apk"});
    }

    /**
     * Offers installed apps from the installed-apps tab's fragment, minus those whose manifest
     * metadata carries the originalPackageName key. A chosen app's installed APK is added like a
     * picked file.
     */
    private void onAddFromInstalledApp() {
        if (!isAdded()) return;

        OriginalAppsMasterFragment originalAppsFragment = (OriginalAppsMasterFragment) ((MainActivity) getActivity()).originalAppsTab.masterFragment;
        List<ApplicationInfo> installedApplications = originalAppsFragment.getInstalledApplications();
        Iterator<ApplicationInfo> iterator = installedApplications.iterator();
        // Removal goes through the iterator so the list can be changed while it is walked.
        while (iterator.hasNext()) {
            ApplicationInfo item = iterator.next();
            try {
                // metaData is null for apps that declare no meta-data, hence the null check before
                // the key lookup.
                if (item.metaData != null && item.metaData.containsKey("com.solrolix.appclone.originalPackageName")) {
                    iterator.remove();
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        final Context context = getContext();
        PackageUtils.PickerDialogData pickerDialogData = PackageUtils.createPickerDialogData(context, installedApplications,
                new PackageUtils.OnPackageSelected() {
                    @Override
                    public void onPackageSelected(String packageName) {
                        // The dialog can outlive the fragment, so the fragment must still be
                        // attached.
                        if (!isAdded()) return;

                        // The ApplicationInfo is looked up again by package name. A null result,
                        // for example when the app is gone, ends the selection quietly.
                        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(context, packageName);
                        if (applicationInfo == null) {
                            return;
                        }

                        // A cloned app is refused with an explanatory dialog, as a second check on
                        // the freshly fetched info.
                        if (PackageUtils.isClonedApp(applicationInfo)) {
                            new AlertDialog.Builder(context)
                                    .setTitle(PackageUtils.getAppLabel(context, packageName))
                                    .setMessage(R.string.cloned_app_selected_message)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                            return;
                        }

                        // The installed APK path is wrapped as a file Uri, so it goes through the
                        // same add path as a picked file.
                        File file = new File(applicationInfo.publicSourceDir);
                        Uri uri = Uri.fromFile(file);

                        addOriginalApk((MainActivity) getActivity(), uri);
                    }
                },
                new PackageUtils.IconProvider() {
                    @Override
                    public Drawable getIcon(String packageName) {
                        // Icons come from the installed-apps fragment rather than being loaded
                        // again here.
                        return originalAppsFragment.getApplicationIcon(packageName);
                    }
                });

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.select_app_dialog_title)
                .setItems(pickerDialogData.items, pickerDialogData.onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        alertDialog.setOnShowListener(pickerDialogData.onShowListener);
        // With cancelling disabled, tapping outside does not close the dialog. Only the cancel
        // button or choosing an app does.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Asks for a URL with a URI keyboard, rewrites Google Drive share links, and queues the add
     * 250 ms later on mHandler. Any exception shows a bad-URL message instead.
     */
    private void onAddFromUrl() {
        if (!isAdded()) return;

        final Activity activity = getActivity();

        final EditDialogBuilder builder = new EditDialogBuilder(activity) {
            @Override
            public EditText createEditText() {
                EditText editText = super.createEditText();

                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

                return editText;
            }
        };

        builder.setTitle(R.string.select_url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String url = builder.getInputText().toString();
                            // Google Drive share links are turned into direct download links
                            String regex = ".*://drive.google.com/file/d/(.*)/view.*";
                            String replacement = "https://drive.google.com/uc?authuser=0&id=$1&export=download";

                            String downloadUrl = url.replaceFirst(regex, replacement);
                            final Uri uri = Uri.parse(downloadUrl);

                            // The add runs later on the handler, after this click callback has
                            // returned.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addOriginalApk((MainActivity) activity, uri);
                                }
                            }, 250);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            MessageHelper.showMessage(activity, R.string.bad_url);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * After MyMasterFragment.removeDuplicates, the collection's size chooses singular or plural
     * wording. Nothing is deleted until the user confirms.
     */
    private void onDelete(final Collection<AppInfoHolder> appInfoHolders) {
        if (!isAdded()) return;

        MyMasterFragment.removeDuplicates(appInfoHolders);

        FragmentActivity activity = getActivity();

        new AlertDialog.Builder(activity)
                .setTitle(appInfoHolders.size() == 1 ? R.string.delete_file : R.string.delete_files)
                .setMessage(appInfoHolders.size() == 1 ? R.string.delete_file_text : R.string.delete_files_text)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(appInfoHolders);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows a tooltip with save, share and delete actions, each acting on a singleton collection
     * holding just this holder. Any exception while building or showing it is logged, and no
     * tooltip appears.
     */
    private void showPopupMenu(View anchor, final AppInfoHolder appInfoHolder) {
        try {
            Context context = getContext();
            appInfoHolder.getApplicationInfo(context);

            new TooltipBuilder(context)
                    .startSection(R.string.close_tooltip_anywhere)
                    .addItem(R.drawable.ic_save_white_24dp, R.string.save, new Runnable() {
                        @Override
                        public void run() {
                            onSave(Collections.singleton(appInfoHolder));
                        }
                    })
                    .addItem(R.drawable.ic_share_white_24dp, R.string.share, new Runnable() {
                        @Override
                        public void run() {
                            onShare(Collections.singleton(appInfoHolder));
                        }
                    })
                    .addItem(R.drawable.ic_delete_white_24dp, R.string.delete, new Runnable() {
                        @Override
                        public void run() {
                            onDelete(Collections.singleton(appInfoHolder));
                        }
                    })
                    .showOn(anchor);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * singletonList cannot be modified, but addOriginalApks removes entries, so the Uri is copied
     * into an ArrayList. select is true, so the added app's edit screen opens afterwards.
     */
    public void addOriginalApk(final MainActivity activity, final Uri uri) {
        List<Uri> uris = Collections.singletonList(uri);
        addOriginalApks(activity, new ArrayList<>(uris), true);

    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.empty_view_original_apks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) return;

        if (resultCode == Activity.RESULT_OK) {
            final MainActivity activity = (MainActivity) getActivity();
            if (requestCode == REQUEST_CODE_ADD_FROM_FILE) {
                File file = FilePicker.getSelectedFile(data);
                // The picker may return a File or only a Uri in the intent data. A File is
                // preferred when present.
                final Uri uri = file != null ? Uri.fromFile(file) : data.getData();

                // Each add is queued 250 ms later on mHandler rather than run inside this
                // callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addOriginalApk(activity, uri);
                    }
                }, 250);
                return;
            } else if (requestCode == REQUEST_CODE_ADD_FROM_DIRECTORY) {
                File file = FilePicker.getSelectedFile(data);

                if (file != null) {
                    // Lists only .apk files directly inside the chosen directory, without
                    // recursion. For example, a directory holding two APKs yields two Uris.
                    // Because select only takes effect for a single Uri, an edit screen opens only
                    // when the directory holds exactly one APK.
                    Collection<File> files = FileUtils.listFiles(file, new String[]{"apk"}, false);
                    if (!files.isEmpty()) {
                        final ArrayList<Uri> uris = new ArrayList<>();
                        for (File apkFile : files) {
                            uris.add(Uri.fromFile(apkFile));
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addOriginalApks(activity, uris, true);
                            }
                        }, 250);

                        return;
                    }

                    // A directory with no APKs shows a message. If no directory was returned at
                    // all, nothing is shown.
                    MessageHelper.showMessage(getActivity(), R.string.no_apks_found, true);
                }

                return;
            } else if (requestCode == REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER) {
                // The browser activity returns the downloaded APK's Uri as the result data.
                final Uri uri = data.getData();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addOriginalApk(activity, uri);
                    }
                }, 250);

                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All three browser entry points differ only in the "mode" extra. query may be null, as it is
     * from the action-button menu.
     */
    public void onAddFromApkMirror(String query) {
        if (!isAdded()) return;

        Context context = getContext();
        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "apkmirror");
        intent.putExtra("search_query", query);
        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    public void onAddFromApkPure(String query) {
        if (!isAdded()) return;

        Context context = getContext();
        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "apkpure");
        intent.putExtra("search_query", query);
        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    public void onAddFromWeb(String query) {
        if (!isAdded()) return;

        Context context = getContext();
        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "web");
        intent.putExtra("search_query", query);
        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_original_apks_master, container, false);

        final FloatingActionMenu menu = (FloatingActionMenu) rootView.findViewById(R.id.fam);
        menu.setClosedOnTouchOutside(true);

        rootView.findViewById(R.id.file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromFile();
            }
        });
        rootView.findViewById(R.id.directory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromDirectory();
            }
        });
        rootView.findViewById(R.id.installed_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromInstalledApp();
            }
        });
        rootView.findViewById(R.id.apkmirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromApkMirror(null);
            }
        });
        rootView.findViewById(R.id.apkpure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromApkPure(null);
            }
        });
        rootView.findViewById(R.id.web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromWeb(null);
            }
        });
        rootView.findViewById(R.id.url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                onAddFromUrl();
            }
        });

        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.content);
        // The inherited list view is added as a child of R.id.content, so it sits inside this
        // layout below the floating menu.
        content.addView(super.onCreateView(inflater, container, savedInstanceState));

        return rootView;
    }

    public OriginalApksMasterFragment() {
        // Delete, share and save act on the helper's selectedItems. Select all goes through
        // selectAll. Any other menu id returns false, so it is left unhandled.
        mActionModeHelper = new ActionModeHelper() {
            @Override
            public boolean onCreateActionMode(MenuInflater menuInflater, Menu menu) {
                menuInflater.inflate(R.menu.original_apks_action_mode, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.MENU_DELETE:
                        onDelete(selectedItems);
                        return true;
                    case R.id.MENU_SHARE:
                        onShare(selectedItems);
                        return true;
                    case R.id.MENU_SAVE:
                        onSave(selectedItems);
                        return true;
                    case R.id.MENU_SELECT_ALL:
                        selectAll();
                        return true;
                }
                return false;
            }

            @Override
            public boolean isSelectable(Object itemKey) {
                AppInfoHolder appInfoHolder = (AppInfoHolder) itemKey;
                // Section headers can never be selected, so selections hold only app entries.
                return !(appInfoHolder instanceof AppInfoHolder.HeaderItem);
            }

            @Override
            public void onSelectionChanged() {
                // The list is redrawn so that selection highlights match the current selection.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void updateData() {
        super.updateData();
        updateData(null);
    }

    /**
     * Ends any action mode, clears the cache, and returns early if the adapter does not exist yet.
     * Otherwise it empties the adapter, builds the sections on a new thread, and posts them to
     * mHandler. postRunnable runs only after the adapter has been refilled.
     */
    public void updateData(final Runnable postRunnable) {
        if (mActionModeHelper != null) {
            mActionModeHelper.finish();
        }

        clearCache();

        if (mAdapter == null) {
            return;
        }

        rememberScrollPosition();

        // mUpdating stays true until the posted runnable finishes or the background work fails.
        mUpdating = true;

        mAdapter.clear();

        Thread updateThread = new Thread() {
            @Override
            public void run() {
                try {
                    Context context = getContext();

                    final List<AppInfoHolder> appInfoHolders = new ArrayList<>();
                    final List<AppInfoHolder> starredItems = new ArrayList<>();
                    final List<AppInfoHolder> recentlyClonedItems = new ArrayList<>();
                    final List<AppInfoHolder> recentlyModifiedItems = new ArrayList<>();

                    List<String> starredPackageNames = getStarredPackageNames(context);
                    List<String> recentlyClonedPackageNames = getRecentlyClonedPackageNames(context);

                    File originalApksDir = AppSettings.getOriginalApksDir(context);
                    Collection<File> files = FileUtils.listFiles(originalApksDir, new String[]{"apk"}, false);

                    // Because clearCache ran just before, this parses every APK again, under the
                    // class lock.
                    List<AppInfoHolder> applicationInfoHolders = getApplicationInfoHolders(files);

                    for (AppInfoHolder appInfoHolder : applicationInfoHolders) {
                        appInfoHolders.add(appInfoHolder);

                        String packageName = appInfoHolder.packageName;

                        // One holder can appear in several sections. Each appearance is a separate
                        // wrapper with its own popup routing.
                        if (starredPackageNames.contains(packageName)) {
                            starredItems.add(new AppInfoHolder.StarredItem(appInfoHolder) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                        }

                        if (recentlyClonedPackageNames.contains(packageName)) {
                            recentlyClonedItems.add(new AppInfoHolder.RecentlyClonedItem(appInfoHolder) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                        }

                        try {
                            String apkPath = appInfoHolder.getApplicationInfo(null).publicSourceDir;
                            final File file = new File(apkPath);
                            long lastModified = file.lastModified();
                            // modified within the last two days
                            if (System.currentTimeMillis() - lastModified < (2L * 24 * 60 * 60 * 1000)) {
                                recentlyModifiedItems.add(new AppInfoHolder.RecentlyModifiedItem(appInfoHolder, lastModified) {
                                    @Override
                                    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                        return getPopupMenu(anchor, activity, this);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }

                    if (!starredItems.isEmpty()) {
                        // Each section is sorted first and gets its header at index 0 afterwards,
                        // so sorting never moves the header.
                        Collections.sort(starredItems);
                        String title = context.getString(R.string.label_starred);
                        starredItems.add(0, new AppInfoHolder.HeaderItem(title));
                    }

                    if (!recentlyClonedItems.isEmpty()) {
                        Collections.sort(recentlyClonedItems);
                        String title = context.getString(R.string.label_recently_cloned);
                        // This header's popup offers Clear, which empties the stored
                        // recently-cloned names and rebuilds the whole list.
                        recentlyClonedItems.add(0, new AppInfoHolder.HeaderItem(title) {
                            @Override
                            public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                PopupMenu popupMenu = new PopupMenu(activity, anchor);

                                final MenuItem clearRecentApps = popupMenu.getMenu().add(R.string.clear);
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (item == clearRecentApps) {
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                            AppSettings.clearRecentlyClonedPackageNames(preferences);
                                            OriginalApksMasterFragment.this.updateData();
                                        }

                                        return true;
                                    }
                                });

                                return popupMenu;
                            }
                        });
                    }

                    if (!recentlyModifiedItems.isEmpty()) {
                        // Newest first: a positive result when o2 is newer puts o2 ahead of o1.
                        Collections.sort(recentlyModifiedItems, new Comparator<AppInfoHolder>() {
                            @Override
                            public int compare(AppInfoHolder o1, AppInfoHolder o2) {
                                return (int) (((AppInfoHolder.RecentlyModifiedItem)o2).lastModified - ((AppInfoHolder.RecentlyModifiedItem)o1).lastModified);
                            }
                        });

                        // Keeps at most the five newest items. The subList is copied before
                        // clear() because it is a view backed by the same list, and clearing would
                        // empty it too.
                        List<AppInfoHolder> subList = recentlyModifiedItems.subList(0, Math.min(5, recentlyModifiedItems.size()));
                        ArrayList<AppInfoHolder> newestItems = new ArrayList<>(subList);

                        recentlyModifiedItems.clear();
                        recentlyModifiedItems.addAll(newestItems);

                        String title = context.getString(R.string.label_recently_modified);
                        recentlyModifiedItems.add(0, new AppInfoHolder.HeaderItem(title));
                    }

                    if (!appInfoHolders.isEmpty()) {
                        Collections.sort(appInfoHolders);
                        String title = context.getString(R.string.label_all);
                        appInfoHolders.add(0, new AppInfoHolder.HeaderItem(title));
                    }

                    // Each addAll at index 0 goes in front of the previous one, so the final order
                    // is starred, recently cloned, recently modified, then all.
                    appInfoHolders.addAll(0, recentlyModifiedItems);
                    appInfoHolders.addAll(0, recentlyClonedItems);
                    appInfoHolders.addAll(0, starredItems);

                    // The adapter is changed only on the thread mHandler runs on, never on this
                    // background thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fragment may have detached while the thread ran. In that
                                // case the adapter is left untouched.
                                if (isAdded()) {
                                    mAdapter.clear();
                                    mAdapter.addAll(appInfoHolders);
                                    // The current search text mQuery is applied again, so the new
                                    // list stays filtered the way the user left it.
                                    mAdapter.getFilter().filter(mQuery);

                                    recallScrollPosition();
                                    preselectFirstItem();

                                    if (postRunnable != null) {
                                        postRunnable.run();
                                    }
                                }
                            } catch (Exception e) {

                            }

                            // The flag is reset whether or not the adapter update succeeded.
                            mUpdating = false;
                        }
                    });
                } catch (Exception e) {
                    // If building fails, the adapter stays as cleared above, and the flag is reset
                    // so later updates are not blocked.
                    Log.w(TAG, e);
                    mUpdating = false;
                }
            }
        };

        updateThread.start();
    }
}
