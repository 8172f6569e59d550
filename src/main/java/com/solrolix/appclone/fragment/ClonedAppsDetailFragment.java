/*
 * Shows the settings of an app that is already cloned, reusing the installed-app detail screen it
 * extends. Assets are read from the APK at the inherited mApkFilePath, and settings come from that
 * package's settings file instead of defaults. Save, defaults, the premium notice, the new-option
 * marker and the name dialog are all turned off here, so the screen edits the loaded CloneSettings
 * without writing them back through saveCloneSettings.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solrolix.appclone.CloneSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.asset.ApkAssetProvider;
import com.solrolix.appclone.asset.AssetProvider;
import com.solrolix.appclone.util.TooltipBuilder;

import java.io.File;

import util.PackageUtils;
import util.PreferenceHelper;

public class ClonedAppsDetailFragment extends InstalledAppDetailFragment {

    private static final String TAG = ClonedAppsDetailFragment.class.getSimpleName();

    @Override
    @NonNull
    public AssetProvider getAssetProvider() {
        // Each call builds a new provider over the APK file path inherited from the base fragment.
        return new ApkAssetProvider(mApkFilePath);
    }

    @Override
    public ListView inflateListView() {
        ListView listView = super.inflateListView();

        // The list and the btnGo button are linked for up/down focus movement. If mView is null or
        // has no btnGo, the exception is only logged and the list is still returned.
        try {
            listView.setNextFocusUpId(R.id.btnGo);
            mView.findViewById(R.id.btnGo).setNextFocusDownId(listView.getId());
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return listView;
    }

    @Override
    protected void addPremiumNoticePreference(PreferenceGroup category) {
        // do nothing
    }

    @Override
    protected void setDefaults(CloneSettings settings) {
        // do nothing
    }

    @Override
    public CharSequence addNewOptionIndicator(CharSequence title) {
        // The title comes back unchanged, so no new-option marker is ever added on this screen.
        return title;
    }

    @Override
    protected void addPreferences() {
        // The base preferences must be on the screen before SettingsHelper.setupPreferences works
        // on it.
        super.addPreferences();

        PreferenceScreen screen = getPreferenceScreen();
        SettingsHelper.setupPreferences(screen);
    }

    @Override
    protected void loadCloneSettings() {
        // Any failure, whether in finding the settings file or in parsing it, is logged and
        // replaced by a fresh CloneSettings, so mCloneSettings is not left unset after a failed
        // load.
        try {
            File settingsFile = PackageUtils.getSettingsFile(getContext(), mPackageName);
            mCloneSettings = SettingsHelper.loadSettings(getContext(), settingsFile);
        } catch (Exception e) {
            Log.w(TAG, e);
            mCloneSettings = new CloneSettings();
        }
    }

    @Override
    protected void updateStarredOptions() {
        PreferenceScreen root = getPreferenceScreen();
        Preference category = findPreference("category_starred_options");
        // The starred category is looked up by key on each call and refreshed against the root
        // screen.
        PreferenceHelper.refreshStarredCategory(root, category);
    }

    @Override
    protected boolean showNameDialog() {
        // Returns false on every call.
        return false;
    }

    @Override
    protected void saveCloneSettings() {
        // do nothing
    }

    /**
     * Offers save, reset and copy; startSection(0) before the copy entry appears to leave that
     * entry without a group label.
     */
    @Override
    protected void showSettingsPopupMenu(View anchorView) {
        // The save, reset and copy entries call this fragment's onSaveSettingsFile,
        // onSetDefaultSettings and onCopySettings handlers.
        Context context = getContext();
        new TooltipBuilder(context)
                .startSection(R.string.CloneSettings)
                .addItem(
                        R.drawable.ic_content_save_white_24dp,
                        R.string.SaveSettingsFile,
                        this::onSaveSettingsFile)
                .addItem(R.drawable.ic_restore_white_24dp,
                        R.string.ResetSettings,
                        this::onSetDefaultSettings)
                .startSection(0)
                .addItem(R.drawable.ic_content_copy_white_24dp,
                        R.string.CopySettings,
                        this::onCopySettings)
                .showOn(anchorView);
    }
}
