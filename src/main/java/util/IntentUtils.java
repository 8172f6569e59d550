package util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RawRes;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

/**
 * Intents to other apps (links, e-mail) and checks of the device and runtime. Also keeps the
 * application context for the helpers that take none (ToastUtils, PackageUtils.init).
 */
public class IntentUtils {

    private static Context sAppContext;

    /**
     * Keeps the application context of the running app.
     */
    public static void initialize() {
        // Runs once; a reflection failure leaves the context null, and getAppContext then returns
        // null.
        if (sAppContext == null) {
            try {
                sAppContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context context) {
        // Replaces any context found by initialize().
        sAppContext = context.getApplicationContext();
    }

    static Context getAppContext() {
        initialize();
        return sAppContext;
    }

    /**
     * Set up before: the app's default preferences already hold entries, as after an update from
     * a version without onboarding.
     */
    public static boolean isSetupDone(Context context) {
        // Any stored entry counts, whatever its key.
        return !PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty();
    }

    /**
     * True on the Dalvik VM (Android 4.4 and older), false on ART.
     */
    public static boolean isDalvik() {
        String version = System.getProperty("java.vm.version");
        // Dalvik reports a 1.x VM version; ART reports 2.x or later.
        return version != null && version.startsWith("1.");
    }

    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Whether apps can draw overlay windows: always below Android 6.0, from 6.0 on when the
     * system offers the screen that grants it.
     */
    public static boolean isOverlaySupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Some devices have no such screen; then overlays count as unsupported.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void sendEmail(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        // The address goes both in the mailto URI and in EXTRA_EMAIL.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        // A null chooser title uses the system's default.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the URL in an app the user picks from a chooser with the given title.
     */
    public static void openLink(Context context, String chooserTitle, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Opens the URL in the default app for it.
     */
    public static void open(Activity activity, String url) {
        // Throws if no app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A class loader over code shipped as a raw resource (a dex or jar file): the resource is
     * copied as it is into the app's private code folder and loaded from there.
     */
    public static ClassLoader createClassLoader(Context context, @RawRes int rawRes) throws Exception {
        File dir = context.getDir("code", Context.MODE_PRIVATE);
        // One file per resource id, overwritten on each call.
        File jar = new File(dir, "r" + rawRes + ".jar");
        InputStream in = context.getResources().openRawResource(rawRes);
        try {
            OutputStream out = new FileOutputStream(jar);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Newer Android versions refuse to load writable dex files, so it is made read-only first.
        jar.setReadOnly();
        // The same folder holds the optimized code. The app's class loader is the parent, so app
        // classes resolve first.
        return new DexClassLoader(jar.getPath(), dir.getPath(), null, context.getClassLoader());
    }
}
