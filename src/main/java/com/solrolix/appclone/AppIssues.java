package com.solrolix.appclone;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.solrolix.appclone.dialog.ReportIssueDialog;
import com.solrolix.appclone.mail.MailServer;

import java.util.Locale;

/**
 * Known problems of apps when cloned, taken from the config (Config.knownIssues), and the
 * "report an issue" flow, which mails the report to the developer.
 */
public class AppIssues {
    private static final String REPORT_ADDRESS = "developer@mail.example";

    /**
     * What a report is about; R.array.ri_issues lists these names in this order, NONE being the
     * "choose" entry that cannot be sent.
     */
    public enum Issue {
        NONE,
        DOES_NOT_START,
        CRASHES,
        LOGIN_NOT_WORKING,
        NOTIFICATIONS_NOT_WORKING,
        OPTION_NOT_WORKING,
        OTHER
    }

    private static AppIssues instance;

    private final Context context;

    public static synchronized AppIssues getInstance(Context context) {
        // Rebuilt when called with a different application context, so the held context is always
        // the latest one seen. The method is synchronized, so concurrent first calls create a
        // single instance.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppIssues(context.getApplicationContext());
        return instance;
    }

    private AppIssues(Context context) {
        this.context = context;
    }

    /**
     * True when the config says this version of the app cannot be cloned at all.
     */
    public boolean disallowCloning(String packageName, int versionCode) {
        // One matching entry with the flag set is enough, even if other entries for the same
        // version don't set it.
        for (Config.KnownIssue issue : Config.CURRENT.knownIssues) {
            if (matches(issue, packageName, versionCode) && issue.disallowCloning)
                return true;
        }
        return false;
    }

    /**
     * The known problems of this version of the app under a heading, or null when there are
     * none.
     */
    public String getKnownProblemsString(String packageName, int versionCode, String appName) {
        String language = Locale.getDefault().getLanguage();
        StringBuilder problems = new StringBuilder();
        for (Config.KnownIssue issue : Config.CURRENT.knownIssues) {
            if (!matches(issue, packageName, versionCode) || issue.problems == null)
                continue;
            // Looked up by the default locale's language code. English is the fallback when that
            // language's text is missing or empty, and an issue with neither adds nothing.
            String text = issue.problems.get(language);
            if (TextUtils.isEmpty(text))
                text = issue.problems.get("en");
            if (!TextUtils.isEmpty(text))
                problems.append("\n").append(text);
        }
        if (problems.length() == 0)
            return null;
        return context.getString(R.string.known_problems_title, appName) + problems;
    }

    private static boolean matches(Config.KnownIssue issue, String packageName, int versionCode) {
        // A bound of 0 leaves that side open, and both bounds are inclusive. Example: min 100, max
        // 0 matches version 100 and every later one; min 0, max 0 matches every version of the
        // package.
        return issue != null && TextUtils.equals(issue.packageName, packageName)
                && (issue.minVersionCode == 0 || versionCode >= issue.minVersionCode)
                && (issue.maxVersionCode == 0 || versionCode <= issue.maxVersionCode);
    }

    /**
     * Opens the report dialog for the app; the report is mailed from the dialog's worker thread.
     */
    public void onReportIssue(Activity activity, final ApplicationInfo appInfo) {
        new ReportIssueDialog(activity, appInfo) {
            @Override
            protected void onReportIssue(Issue issue, String details) {
                // Read from the APK file, so a cloned APK that is not installed is reported too.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(appInfo.publicSourceDir, 0);
                // The version reads "?" when the file cannot be parsed. The issue is written by
                // its enum name, e.g. CRASHES.
                String body = "Package: " + appInfo.packageName
                        + "\nVersion: " + (packageInfo == null ? "?" : packageInfo.versionName + " (" + packageInfo.versionCode + ")")
                        + "\nAndroid: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                        + "\nIssue: " + issue
                        + "\n\n" + (details == null ? "" : details);
                try {
                    MailServer.send(REPORT_ADDRESS, "Issue report: " + appInfo.packageName, body);
                } catch (Exception e) {
                    // This override declares no checked exceptions, so a failed send leaves as an
                    // unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }.show();
    }
}
