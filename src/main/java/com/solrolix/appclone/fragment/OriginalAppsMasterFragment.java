package com.solrolix.appclone.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.TooltipBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of the installed apps that can be cloned: the clones themselves and this app are left out,
 * and so are system apps that cannot be launched. Sections: starred, recently cloned, all.
 */
public class OriginalAppsMasterFragment extends BaseAppListFragment {
    private static final String TAG = OriginalAppsMasterFragment.class.getSimpleName();

    @Override
    protected List<AppInfoHolder> getAllApps() {
        Context context = getContext();
        List<AppInfoHolder> starredItems = new ArrayList<>();
        List<AppInfoHolder> recentlyClonedItems = new ArrayList<>();
        List<AppInfoHolder> allItems = new ArrayList<>();

        List<ApplicationInfo> apps = getInstalledApplications();
        // When the installed apps cannot be read, the list comes back empty, with no headers.
        if (apps == null) return allItems;

        List<String> starredPackageNames = getStarredPackageNames(context);
        List<String> recentlyClonedPackageNames = getRecentlyClonedPackageNames(context);
        PackageManager packageManager = context.getPackageManager();
        for (ApplicationInfo appInfo : apps) {
            try {
                if (appInfo.packageName.equals(context.getPackageName())) continue;
                // Clones are recognised by this meta-data key. Apps whose info carries no
                // meta-data are kept.
                if (appInfo.metaData != null && appInfo.metaData.containsKey("com.solrolix.appclone.originalPackageName")) continue;
                // System apps are dropped only while the setting is off, and then only those
                // without a launch intent.
                if (!getShowSystemApps() && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && packageManager.getLaunchIntentForPackage(appInfo.packageName) == null) continue;

                AppInfoHolder item = new AppInfoHolder(appInfo, getVersionCode(appInfo), null) {
                    @Override
                    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                        return getPopupMenu(anchor, activity, this);
                    }
                };
                // Every app stays in "all"; starred and recently cloned apps get an extra wrapped
                // copy in their own section.
                allItems.add(item);
                if (starredPackageNames.contains(appInfo.packageName)) {
                    starredItems.add(new AppInfoHolder.StarredItem(item) {
                        @Override
                        public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                            return getPopupMenu(anchor, activity, this);
                        }
                    });
                }
                if (recentlyClonedPackageNames.contains(appInfo.packageName)) {
                    recentlyClonedItems.add(new AppInfoHolder.RecentlyClonedItem(item) {
                        @Override
                        public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                            return getPopupMenu(anchor, activity, this);
                        }
                    });
                }
            } catch (Exception e) {
                // A bad entry is logged and skipped, and the rest of the list is still built.
                Log.w(TAG, e);
            }
        }

        // Each section is sorted and headed on its own. Prepending recent first and starred second
        // gives the order starred, recently cloned, all. For example 2 starred, 1 recent and 5
        // apps make 3 headers + 8 rows = 11 items.
        addSection(starredItems, context.getString(R.string.label_starred));
        addSection(recentlyClonedItems, context.getString(R.string.label_recently_cloned));
        addSection(allItems, context.getString(R.string.label_all));
        allItems.addAll(0, recentlyClonedItems);
        allItems.addAll(0, starredItems);
        return allItems;
    }

    private static void addSection(List<AppInfoHolder> items, String title) {
        // An empty section gets no header.
        if (!items.isEmpty()) {
            // Sorted before the header is added, so the header stays at index 0.
            Collections.sort(items);
            items.add(0, new AppInfoHolder.HeaderItem(title));
        }
    }

    /**
     * A PopupMenu whose show() opens the tooltip menu of the row.
     */
    @NonNull
    private PopupMenu getPopupMenu(final View anchor, MainActivity activity, final AppInfoHolder appInfoHolder) {
        // The PopupMenu only carries the row's menu; show() opens the tooltip instead, and the
        // menu itself is never filled.
        return new PopupMenu(activity, anchor) {
            @Override
            public void show() {
                showPopupMenu(anchor, appInfoHolder);
            }
        };
    }

    private void showPopupMenu(View anchor, final AppInfoHolder appInfoHolder) {
        try {
            // Read once when the tooltip opens; launch and app info both use this info.
            final ApplicationInfo appInfo = appInfoHolder.getApplicationInfo(getContext());
            new TooltipBuilder(anchor.getContext())
                    .addItem(R.drawable.ic_launch_24dp, R.string.Launch, new Runnable() {
                        @Override
                        public void run() {
                            onLaunch(appInfo);
                        }
                    })
                    .addItem(R.drawable.ic_info_outline_white_24dp, R.string.ShowAppInfo, new Runnable() {
                        @Override
                        public void run() {
                            onShowAppInfo(appInfo);
                        }
                    })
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
                    .showOn(anchor);
        } catch (Exception e) {
            // On failure nothing is shown; the error is only logged.
            Log.w(TAG, e);
        }
    }
}
