/*
 * Detail pane for the original-APKs tab: it connects MyDetailFragment's clone-settings handling to
 * this tab's preference keys and to an OriginalApkAssetProvider. The floating button saves the
 * settings and then starts cloning. A change to starred apps reloads both the original-apps and
 * the original-APKs master lists through MainActivity.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.asset.CloneNumberProvider;
import com.solrolix.appclone.asset.OriginalApkAssetProvider;

public class OriginalApksDetailFragment extends MyDetailFragment {
    private static final String TAG = OriginalApksDetailFragment.class.getSimpleName();
    private static final String PREF_KEY_INDIVIDUAL_CLONE_SETTINGS = "original_apks_individual_clone_settings";
    /**
     * Used as a prefix; the base class loads and saves this tab's clone settings under keys built
     * from it.
     */
    private static final String PREF_KEY_CLONE_SETTINGS = "original_apks_clone_settings_";

    @NonNull
    @Override
    public AssetProvider getAssetProvider() {
        // A new provider is built on each call, and it gets a clone number only when individual
        // clone settings are on, otherwise null.
        return new OriginalApkAssetProvider(getContext(), mPackageName,
                getIndividualCloneSettings() ? mCloneSettings.cloneNumber : null);
    }

    @Override
    protected int getFabButtonIcon() {
        return R.drawable.dup_0x7f0200ce;
    }

    @Override
    protected String getIndividualCloneSettingsKey() {
        return PREF_KEY_INDIVIDUAL_CLONE_SETTINGS;
    }

    @Override
    protected void loadCloneSettings() {
        loadCloneSettingsPreferences(PREF_KEY_CLONE_SETTINGS);
    }

    @Override
    protected void onFabButtonClicked() {
        try {
            // A failed save is logged and cloning still goes ahead.
            saveCloneSettings();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        onCloneApp();
    }

    @Override
    protected void onStarredAppsChanged() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            // Both tabs' master fragments must have these types; any cast or lookup failure is
            // logged and stops the refresh.
            OriginalAppsMasterFragment originalAppsMasterFragment = (OriginalAppsMasterFragment) activity.originalAppsTab.masterFragment;
            originalAppsMasterFragment.updateData();
            OriginalApksMasterFragment originalApksMasterFragment = (OriginalApksMasterFragment) activity.originalApksTab.masterFragment;
            originalApksMasterFragment.updateData();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void saveCloneSettings() {
        saveCloneSettingsPreferences(PREF_KEY_CLONE_SETTINGS);
    }

    @Override
    protected void setIndividualCloneSettings(int clonesCount, boolean individualCloneSettings) {
        // The old number is read before super changes the settings, and getAssetProvider is also
        // built from that old state. For example, turning individual settings on with count 3
        // passes old null and new 3.
        Integer oldCloneNumber = getIndividualCloneSettings() ?
                mCloneSettings.cloneNumber : null;
        Integer newCloneNumber = individualCloneSettings ? clonesCount : null;
        Log.i(TAG, "setIndividualCloneSettings; oldCloneNumber: " + oldCloneNumber + ", newCloneNumber: " + newCloneNumber);
        CloneNumberProvider cloneNumberProvider = (CloneNumberProvider) getAssetProvider();
        cloneNumberProvider.updateCloneNumber(oldCloneNumber, newCloneNumber);
        super.setIndividualCloneSettings(clonesCount, individualCloneSettings);
    }
}
