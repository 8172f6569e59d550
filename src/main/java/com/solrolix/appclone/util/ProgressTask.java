package com.solrolix.appclone.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Imports one APK into the original APKs folder (AppSettings.getOriginalApksDir) with a progress
 * dialog: copies it from a file or content URI or downloads it from an http(s) URL, names it
 * "&lt;package&gt;-&lt;version code&gt;.apk", and stores its label in the metadata file beside it.
 * Then, on the main thread, onPackageAdded reports the package and onFinished runs; a failed
 * import shows an error message and still ends with onFinished.
 */
public abstract class ProgressTask {
    private static final String TAG = "ProgressTask";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;

    public ProgressTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Called with the package name of the imported APK; nothing by default.
     */
    public void onPackageAdded(String packageName) {
    }

    /**
     * Called last, after success or failure; nothing by default.
     */
    public void onFinished() {
    }

    /**
     * Must be called on the main thread, as it creates and shows the dialog.
     */
    public void start(final Uri uri) {
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(mActivity.getText(R.string.helpers_importing_apk));
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Indeterminate until the first percentage arrives, and for good when the size is unknown.
        mDialog.setIndeterminate(true);
        mDialog.setMax(100);
        // Not cancelable, so the dialog stays up until the import ends.
        mDialog.setCancelable(false);
        mDialog.show();
        // Disk and network work runs off the main thread. Results come back through finish.
        new Thread() {
            @Override
            public void run() {
                try {
                    final String packageName = importApk(uri);
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            onPackageAdded(packageName);
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, e);
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showError(mActivity, R.string.failed, e);
                        }
                    });
                }
            }
        }.start();
    }

    private void finish(final Runnable result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismissing can throw once the activity's window is gone. It is logged so the
                    // result and onFinished still run.
                    mDialog.dismiss();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                result.run();
                onFinished();
            }
        });
    }

    private String importApk(Uri uri) throws IOException {
        File dir = AppSettings.getOriginalApksDir(mActivity);
        // The folder is created when missing. If it cannot be created, nothing is imported.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Always removed in the finally below. After a successful rename nothing is left under
        // this name.
        File temp = new File(dir, "import.tmp");
        try {
            // Stays -1 when the source gives no size. copy then posts no progress.
            long[] length = {-1};
            InputStream in = open(uri, length);
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    copy(in, out, length[0]);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // The copy is read as an archive to learn the package name and version code used in
            // the final name.
            PackageInfo info = mActivity.getPackageManager().getPackageArchiveInfo(temp.getPath(), 0);
            if (info == null || info.applicationInfo == null) {
                throw new IOException("Not an APK file: " + uri);
            }
            File apk = new File(dir, info.packageName + "-" + info.versionCode + ".apk");
            // Parsed as (exists and not deleted) or rename failed. An existing file with the same
            // package and version is replaced.
            if (apk.exists() && !apk.delete() || !temp.renameTo(apk)) {
                throw new IOException("Cannot write " + apk);
            }
            // loadLabel reads resources through these paths. Pointing them at the stored file lets
            // it read the label from the APK itself.
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
            String label = info.applicationInfo.loadLabel(mActivity.getPackageManager()).toString();
            AppSettings.writeMetadata(AppSettings.getMetadataFile(apk), Collections.singletonMap("applicationLabel", label));
            return info.packageName;
        } finally {
            temp.delete();
        }
    }

    /**
     * Opens the URI; length[0] is set to the size in bytes when it is known.
     */
    private InputStream open(Uri uri, long[] length) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URL url = new URL(uri.toString());
            // Redirects are followed by hand, since HttpURLConnection does not follow them across
            // protocols (http to https).
            for (int i = 0; i < 5; i++) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                // A 3xx without a Location header is not followed and fails as a non-200 code.
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                    // Resolved against the current URL, so a relative Location works.
                    url = new URL(url, connection.getHeaderField("Location"));
                    connection.disconnect();
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // -1 when the server sends no length.
                length[0] = connection.getContentLength();
                return connection.getInputStream();
            }
            throw new IOException("Too many redirects: " + uri);
        }
        // Only file URIs give a size here. Content URIs leave it unknown.
        if ("file".equals(scheme) && uri.getPath() != null) {
            length[0] = new File(uri.getPath()).length();
        }
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private void copy(InputStream in, OutputStream out, final long length) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int lastPercent = -1;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            // Guards the division. An unknown or zero length shows no percentage.
            if (length > 0) {
                // E.g. 3 MB done of 12 MB gives 25.
                final int percent = (int) (done * 100 / length);
                // Posts only when the whole percentage changes, so the main thread gets about a
                // hundred updates at most.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.setIndeterminate(false);
                            mDialog.setProgress(percent);
                        }
                    });
                }
            }
        }
    }
}
