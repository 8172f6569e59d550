package com.solrolix.appclone.fragment;

/**
 * Option screen of an installed app. It keeps the same settings (and assets, which the asset
 * provider stores by package) as the APK of that app in the Original APKs tab, so an app set up
 * in one tab is cloned the same way from the other; the installed APK is what gets cloned.
 */
public class OriginalAppsDetailFragment extends OriginalApksDetailFragment {
}
