package com.solrolix.appclone.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Base of the detail screens of installed apps (as opposed to APK files).
 */
public abstract class InstalledAppDetailFragment extends MyDetailFragment {

    /**
     * The installed package's current info (with meta-data), so an app updated since the list
     * was loaded is shown as it is now; the list's info when it is no longer installed.
     */
    @Override
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo listInfo = super.getApplicationInfo();
        // Nothing is selected, so there is no package to look up.
        if (listInfo == null) return null;
        try {
            ApplicationInfo installed = getActivity().getPackageManager()
                    .getApplicationInfo(listInfo.packageName, PackageManager.GET_META_DATA);
            // The name field of the list's info is carried over to the freshly read info, so only
            // the package state is refreshed.
            installed.name = listInfo.name;
            return installed;
        } catch (Exception e) {
            // Any failure, such as the package having been removed since the list was loaded,
            // falls back to the list's info.
            return listInfo;
        }
    }
}
