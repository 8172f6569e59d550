/*
 * Builds a dialog for reporting a problem with an installed app, prefilled with the app's label,
 * package and version. The constructor reads these from the app's archive, prefers an original
 * package and name recorded in its meta-data, and binds them into a ReportIssueData holder. show()
 * takes over the OK button, which stays disabled until an issue other than the first list entry is
 * picked. A click runs the subclass's onReportIssue on a worker thread and closes the dialog on
 * success.
 */
package com.solrolix.appclone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solrolix.appclone.AppIssues;
import com.solrolix.appclone.AppSettings;
import com.solrolix.appclone.R;
import com.solrolix.appclone.databinding.ReportDialogBinding;
import util.PackageUtils;
import util.ToastUtils;

public abstract class ReportIssueDialog extends AlertDialog.Builder {

    private static final String TAG = "ReportIssueDialog";

    private ReportIssueData mData = new ReportIssueData();
    private AlertDialog mDialog;

    /**
     * show() registers a property callback on this holder to re-check the OK button.
     */
    public static final class ReportIssueData extends BaseObservable {
        public String appLabel;
        public String packageName;
        public String versionName;
        public String versionCode;
        /**
         * Index into the ri_issues string array; index 0 keeps OK disabled.
         */
        public int issueIndex;
        public String details;
    }

    public ReportIssueDialog(Context context, ApplicationInfo appInfo) {
        super(context);

        // Starts from the installed package's own label and name; the archive meta-data below may
        // replace both.
        mData.appLabel = PackageUtils.getAppLabel(context, appInfo.packageName);
        mData.packageName = appInfo.packageName;

        try {
            // Reads the archive at publicSourceDir. Any exception, including a null result, is
            // only logged, and the version fields then stay null.
            final PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(appInfo.publicSourceDir,
                    PackageManager.GET_META_DATA);

            mData.versionName = packageInfo.versionName;
            mData.versionCode = Integer.toString(packageInfo.versionCode);

            // Prefer the original app's package and name when they are recorded in the meta-data
            final Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                // Each key is checked on its own, so the meta-data may override just the package,
                // just the label, or both.
                if (metaData.containsKey("com.solrolix.appclone.originalPackageName"))
                    mData.packageName = AppSettings.getOriginalPackageName(metaData, mData.packageName);

                if (metaData.containsKey("com.solrolix.appclone.originalName"))
                    mData.appLabel = metaData.getString("com.solrolix.appclone.originalName");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        final ReportDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.report_issue_dialog, null, false);
        binding.setData(mData);

        setTitle(R.string.report_issue_title);
        setView(binding.root);
        setNegativeButton(android.R.string.cancel, null);
        // The null listener is replaced in show(), which keeps the dialog open while the report is
        // sent.
        setPositiveButton(android.R.string.ok, null);
    }

    /**
     * Runs on a background thread and may block; any exception it throws leads to the error toast.
     */
    @WorkerThread
    protected abstract void onReportIssue(AppIssues.Issue issue, String details);

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        final Button okButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Starts disabled until an issue is chosen.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress and blocks further clicks while the report runs.
                okButton.setText(R.string.ri_submitting);
                okButton.setEnabled(false);

                // Created on the thread the click arrives on, so the worker can restore the button
                // there.
                final Handler handler = new Handler();

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The selected entry's text is turned into an Issue constant by name;
                            // index 2 maps to the constant spelled like the third array entry.
                            // Text that matches no constant throws and shows the error toast.
                            final AppIssues.Issue issue = AppIssues.Issue.valueOf(mDialog.getContext().getResources()
                                    .getStringArray(R.array.ri_issues)[mData.issueIndex]);
                            onReportIssue(issue, mData.details);
                            mDialog.dismiss();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            ToastUtils.show(R.string.ri_unknown_error);
                        } finally {
                            // The button is restored whether the report succeeded or failed, so a
                            // failed report can be sent again.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    okButton.setText(android.R.string.ok);
                                    okButton.setEnabled(true);
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        mData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Any property change re-checks OK; the first entry, index 0, leaves it disabled.
                okButton.setEnabled(mData.issueIndex > 0);
            }
        });

        return mDialog;
    }
}
