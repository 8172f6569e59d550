package com.solrolix.appclone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.solrolix.appclone.AppInfoHolder;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.FilePicker;
import com.solrolix.appclone.util.MessageHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A master list whose rows are backed by APK files (APK files themselves or installed apps):
 * saves them to a folder the user picks, or shares them.
 */
public abstract class ApkSaveFragment extends MyMasterFragment {
    private static final String TAG = "ApkSaveFragment";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Apart from the subclasses' request codes (1-3).
     */
    private static final int REQUEST_CODE_SAVE_APKS = 101;

    /**
     * The rows to save, kept while the folder picker is open.
     */
    private List<AppInfoHolder> mPendingSave;

    /**
     * Nothing to load here; the subclasses load their lists after calling this.
     */
    @Override
    public void updateData() {
    }

    protected void onSave(Collection<AppInfoHolder> appInfoHolders) {
        // A detached fragment has no activity to start the picker from, so the request is dropped.
        if (!isAdded()) return;

        // Copied, so later changes to the caller's collection do not alter what is saved.
        mPendingSave = new ArrayList<>(appInfoHolders);
        MyMasterFragment.removeDuplicates(mPendingSave);
        FilePicker.pickDirectory(this, REQUEST_CODE_SAVE_APKS, R.string.save, false);
    }

    protected void onShare(Collection<AppInfoHolder> appInfoHolders) {
        if (!isAdded()) return;

        final List<AppInfoHolder> holders = new ArrayList<>(appInfoHolders);
        MyMasterFragment.removeDuplicates(holders);
        // Captured now because the copy runs in the background, and the fragment may be detached
        // by the time it finishes.
        final Activity activity = getActivity();
        // Shared from copies in the cache folder the FileProvider serves (installed APKs and the
        // app's own files are not reachable by other apps).
        new Thread() {
            @Override
            public void run() {
                try {
                    File shareDir = new File(activity.getCacheDir(), "shared_apks");
                    // Emptied each time, so the cache holds only the copies for this share.
                    FileUtils.deleteQuietly(shareDir);
                    final ArrayList<Uri> uris = new ArrayList<>();
                    for (File file : copyApks(activity, holders, shareDir)) {
                        uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent;
                            // One file uses ACTION_SEND with a single stream; several use
                            // ACTION_SEND_MULTIPLE with the list.
                            if (uris.size() == 1) {
                                intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
                            } else {
                                intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            }
                            intent.setType(APK_MIME_TYPE);
                            // The receiving app can read the content URIs only through this grant.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, e);
                    showFailed(activity);
                }
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SAVE_APKS) {
            // Taken and cleared first, so a repeated result cannot save the same rows twice; a
            // cancelled picker just drops them.
            final List<AppInfoHolder> holders = mPendingSave;
            mPendingSave = null;
            final File directory = resultCode == Activity.RESULT_OK ? FilePicker.getSelectedFile(data) : null;
            if (holders != null && directory != null) {
                final Activity activity = getActivity();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            copyApks(activity, holders, directory);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageHelper.showMessage(activity, R.string.tabs_apks_saved);
                                }
                            });
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            showFailed(activity);
                        }
                    }
                }.start();
            }
            // This code is handled here whatever the result; other codes go to the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFailed(final Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHelper.showMessage(activity, R.string.failed, true);
            }
        });
    }

    /**
     * Copies each row's APK into the directory as "<label>_<version>.apk".
     */
    private static List<File> copyApks(Context context, List<AppInfoHolder> holders, File directory) throws Exception {
        List<File> copies = new ArrayList<>();
        for (AppInfoHolder holder : holders) {
            ApplicationInfo applicationInfo = holder.getApplicationInfo(context);
            // Each run of characters other than letters, digits, '_', '.' and '-' becomes one '_'.
            // For example, "My App" version "1.2 beta" becomes "My_App_1.2_beta.apk". Rows with
            // the same label and version write to the same file.
            String name = (holder + "_" + holder.getVersionName(context)).replaceAll("[^\\w.-]+", "_") + ".apk";
            File copy = new File(directory, name);
            // publicSourceDir is the APK path other apps can read. An existing file with the same
            // name is overwritten.
            FileUtils.copyFile(new File(applicationInfo.publicSourceDir), copy);
            copies.add(copy);
        }
        return copies;
    }
}
