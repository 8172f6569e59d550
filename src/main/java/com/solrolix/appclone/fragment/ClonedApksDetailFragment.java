/*
 * Shows the clone settings stored inside a cloned APK in the detail pane. It reuses the base
 * detail fragment but switches off the parts that persist or extend settings. Settings are read
 * from the APK at the application's publicSourceDir, and edits are never saved back. Defaults are
 * not applied, and the name dialog, premium notice, star button and starred-options category are
 * all suppressed. The settings popup offers saving a settings file, setting defaults and copying
 * settings.
 */
package com.solrolix.appclone.fragment;

import android.content.Context;
import android.preference.PreferenceGroup;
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

import util.PreferenceUtils;

public class ClonedApksDetailFragment extends MyDetailFragment {
    private static final String TAG = ClonedApksDetailFragment.class.getSimpleName();

    /**
     * Returns the title unchanged; no new option indicator is added here.
     */
    @Override
    public CharSequence addNewOptionIndicator(CharSequence title) {
        return title;
    }

    @Override
    protected void addPreferences() {
        super.addPreferences();

        // Runs after super.addPreferences() so the helper works on the preferences the base class
        // has just placed on the screen.
        SettingsHelper.setupPreferences(getPreferenceScreen());
    }

    /**
     * Left empty so no premium notice is added to this pane.
     */
    @Override
    protected void addPremiumNoticePreference(PreferenceGroup target) {
    }

    @Override
    protected void addStarButton() {
    }

    @NonNull
    @Override
    public AssetProvider getAssetProvider() {
        // A new provider is built on every call from mApkFilePath, so it uses whatever path the
        // field holds at that moment.
        return new ApkAssetProvider(mApkFilePath);
    }

    @Override
    public ListView inflateListView() {
        ListView listView = super.inflateListView();
        try {
            // Links keyboard focus between the list and the up button in both directions. If mView
            // has no upButton, the exception is only logged and the list view is still returned.
            listView.setNextFocusUpId(R.id.upButton);
            mView.findViewById(R.id.upButton).setNextFocusDownId(listView.getId());
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        return listView;
    }

    @Override
    protected void loadCloneSettings() {
        try {
            // Any exception while locating or reading the APK leaves a fresh CloneSettings
            // instead, so mCloneSettings is set after every call.
            String apkPath = getApplicationInfo().publicSourceDir;
            File apkFile = new File(apkPath);
            mCloneSettings = SettingsHelper.loadSettings(getContext(), apkFile);
        } catch (Exception ex) {
            Log.w(TAG, ex);
            mCloneSettings = new CloneSettings();
        }
    }

    @Override
    protected void saveCloneSettings() {
        // noop
    }

    @Override
    protected void setDefaults(CloneSettings cloneSettings) {
        // noop
    }

    @Override
    protected boolean showNameDialog() {
        // False, so the base class never shows a name dialog from this pane.
        return false;
    }

    @Override
    protected void showSettingsPopupMenu(View shadowView) {
        Context context = getContext();
        TooltipBuilder tooltipBuilder = new TooltipBuilder(context);

        // The help text is set before the save and default entries; startSection(0) clears it
        // before the copy entry.
        tooltipBuilder.startSection(R.string.help_applyCloneSettings)
            .addItem(R.drawable.ic_action_save, R.string.menu_saveSettingsFile, new Runnable() {
                @Override
                public void run() {
                    onSaveSettingsFile();
                }
            })
            .addItem(R.drawable.circle_green_small, R.string.menu_setDefaultCloneSettings, new Runnable() {
                @Override
                public void run() {
                    onSetDefaultSettings();
                }
            })
            .startSection(0)
            .addItem(R.drawable.ic_action_copy, R.string.menu_copySettings, new Runnable() {
                @Override
                public void run() {
                    onCopySettings();
                }
            })

            .showOn(shadowView);
    }

    @Override
    protected void updateStarredOptions() {
        // The starred-options category is removed from the screen rather than filled.
        PreferenceUtils.removePreference(getPreferenceScreen(), findPreference("category_starred_options"));
    }
}
