package com.solrolix.appclone.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.service.RemoteServiceConnector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.ToastUtils;

/**
 * Export of a clone's app data to a ".data" document and import back. The data lives in the
 * clone, so the clone does the work: its RemoteService (interface version 2 and later) writes its
 * data directory to the document, or replaces it with the document's content, given the document's
 * Uri with a permission grant. A clone made before that version has to be updated first.
 */
public abstract class AppDataHelper {
    public static final String TAG = "AppDataHelper";

    /**
     * These codes must match the ones the clone's service handles: FIRST_CALL_TRANSACTION + 5 for
     * export and + 6 for import.
     */
    public static final int TRANSACTION_EXPORT_APP_DATA = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_IMPORT_APP_DATA = IBinder.FIRST_CALL_TRANSACTION + 6;
    /**
     * Clones whose service reports a version below this get onInterfaceVersionError, which leads
     * to onOverwriteRequired.
     */
    private static final int APP_DATA_INTERFACE_VERSION = 2;
    /**
     * Written as the interface token, so it must equal the descriptor the clone's service checks.
     */
    private static final String DESCRIPTOR = "com.solrolix.appclone.service.IRemoteService";

    public enum Mode {
        EXPORT,
        IMPORT
    }

    public final MainActivity mActivity;
    /**
     * Set by startExport or startImport. If neither ran, it is null and onDocumentResult treats
     * the document as an import.
     */
    public Mode mMode;
    private final ApplicationInfo mAppInfo;

    public AppDataHelper(MainActivity activity, ApplicationInfo appInfo) {
        mActivity = activity;
        mAppInfo = appInfo;
    }

    /**
     * Called first when an export or import starts.
     */
    public abstract void onStart();

    /**
     * The clone is too old to hand over its data; updating it helps.
     */
    public abstract void onOverwriteRequired();

    /**
     * The proposed document name (without extension) for an export.
     */
    public abstract void onNameSelected(String name);

    public void startExport() {
        mMode = Mode.EXPORT;
        onStart();
        // Locale.ENGLISH keeps the digits the same on every device locale. The name becomes
        // "<label>_yyyy-MM-dd_HH-mm".
        String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.ENGLISH).format(new Date());
        onNameSelected(mActivity.getPackageManager().getApplicationLabel(mAppInfo) + "_" + date);
    }

    public void startImport() {
        mMode = Mode.IMPORT;
        onStart();
    }

    /**
     * Hands the chosen document to the clone; a cancelled picker (or no document) ends the flow.
     */
    public void onDocumentResult(int resultCode, final Uri document) throws IOException {
        Log.i(TAG, "onDocumentResult; resultCode: " + resultCode + ", document: " + document);
        // A cancelled or empty pick ends silently, without calling onFinished.
        if (resultCode != Activity.RESULT_OK || document == null)
            return;

        // Copied, so a later startExport or startImport cannot change the mode of a transfer that
        // is still running.
        final Mode mode = mMode;
        final String packageName = mAppInfo.packageName;
        // The grant is given to the clone before connecting. Export needs write access to the
        // document and import needs read access.
        mActivity.grantUriPermission(packageName, document, mode == Mode.EXPORT
                ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : Intent.FLAG_GRANT_READ_URI_PERMISSION);

        new RemoteServiceConnector(mActivity, packageName, APP_DATA_INTERFACE_VERSION) {
            @Override
            protected void onServiceReady() {
                final IBinder binder = service.asBinder();
                // The clone may take a while for large data, so the call is made off the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        Exception error = null;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(DESCRIPTOR);
                            data.writeString(document.toString());
                            // Flags 0 makes this a blocking call, which holds this thread until
                            // the clone has finished copying.
                            binder.transact(mode == Mode.EXPORT ? TRANSACTION_EXPORT_APP_DATA : TRANSACTION_IMPORT_APP_DATA, data, reply, 0);
                            // Rethrows an exception the service wrote into the reply, so a failure
                            // inside the clone reaches onFinished as the error.
                            reply.readException();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            error = e;
                        } finally {
                            // Both parcels go back to the pool on every path, including a failed
                            // transact.
                            reply.recycle();
                            data.recycle();
                        }
                        // Copied into a final local for the Runnable below.
                        final Exception result = error;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection is kept for the whole transfer and released on
                                // the UI thread before the outcome is shown.
                                disconnect();
                                onFinished(mode, result);
                            }
                        });
                    }
                }.start();
            }

            @Override
            protected void onConnectError() {
                onFinished(mode, new IOException("Cannot connect to " + packageName));
            }

            @Override
            protected void onInterfaceVersionError() {
                // No onFinished here, so the user gets the overwrite prompt and no error message.
                onOverwriteRequired();
            }
        }.connect();
    }

    private void onFinished(Mode mode, Exception error) {
        if (error == null) {
            MessageHelper.showMessage(mActivity, mode == Mode.EXPORT ? R.string.app_data_exported : R.string.app_data_imported);
        } else {
            ToastUtils.showError(mode == Mode.EXPORT ? R.string.ErrorExportingAppData : R.string.ErrorImportingAppData, error);
        }
    }
}
