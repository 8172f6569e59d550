package com.solrolix.appclone.util;

import android.util.Log;

/**
 * The events the app logs. No analytics service is connected: each event is written to the log.
 */
public class AnalyticsEvents {
    private static final String TAG = "AnalyticsEvents";

    private static void log(String event, Object... parameters) {
        StringBuilder text = new StringBuilder(event);
        // Parameters come in key/value pairs, and a trailing unpaired element is dropped. For
        // example, log("screen", "screen", "main", "package", "p") writes "screen; screen: main;
        // package: p".
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            // StringBuilder appends a null value as "null", so a batch clone logs "clone_number:
            // null".
            text.append("; ").append(parameters[i]).append(": ").append(parameters[i + 1]);
        }
        Log.i(TAG, text.toString());
    }

    public static void logMainScreenResumed() {
        log("main_screen_resumed");
    }

    public static void logTabSelected(String tab) {
        log("tab_selected", "tab", tab);
    }

    public static void logAppSelected(String packageName) {
        log("app_selected", "package", packageName);
    }

    public static void logScreen(String screen, String packageName) {
        log("screen", "screen", screen, "package", packageName);
    }

    /**
     * @param cloneNumber null for batch cloning
     */
    public static void logClone(String packageName, Integer cloneNumber) {
        // cloneNumber is boxed so null can mark batch cloning instead of a number.
        log("clone", "package", packageName, "clone_number", cloneNumber);
    }

    public static void logOption(String option, String packageName) {
        log("option", "option", option, "package", packageName);
    }

    public static void logChangelogShown() {
        log("changelog_shown");
    }

    public static void logOnboardingStarted() {
        log("onboarding_started");
    }

    public static void logOnboardingFinished() {
        log("onboarding_finished");
    }

    public static void logSettingsOpened() {
        log("settings_opened");
    }

    public static void logContactEmail() {
        log("contact_email");
    }

    public static void logProDownloadOpened() {
        log("pro_download_opened");
    }

    public static void logWhatsAppOpened() {
        log("whatsapp_opened");
    }

    public static void logWhatsAppBusinessOpened() {
        log("whatsapp_business_opened");
    }

    public static void logWhatsAppXOpened() {
        log("whatsappx_opened");
    }

    public static void logPdc() {
        log("pdc");
    }

    public static void logPec() {
        log("pec");
    }

    public static void logPic() {
        log("pic");
    }

    public static void logPxc() {
        log("pxc");
    }
}
