package com.solrolix.appclone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's remote configuration. It is read from the URL (http, https or file) in the setting
 * "config_url", or from the copy shipped in the app (assets/config.json) when that setting is
 * empty or cannot be read. Each load replaces CURRENT and is announced with a local broadcast.
 */
public class Config {
    private static final String TAG = "Config";

    public static final String ACTION_CONFIG_UPDATED = "com.solrolix.appclone.action.CONFIG_UPDATED";
    public static final String PREF_CONFIG_URL = "config_url";

    /**
     * Empty until the first load, so readers never see null.
     */
    public static volatile Config CURRENT = new Config();

    public static class Version {
        public int versionCode;
        public String versionName;
        // page the update is downloaded from
        public String url;
    }

    /**
     * Known problems of one app, for the versions from minVersionCode to maxVersionCode (0 = no
     * bound); problems maps a language code to the text, with "en" as fallback.
     */
    public static class KnownIssue {
        public String packageName;
        public int minVersionCode;
        public int maxVersionCode;
        public boolean disallowCloning;
        public Map<String, String> problems = new HashMap<>();
    }

    /**
     * Field names are the JSON keys Gson reads. Gson builds the object with the no-argument
     * constructor, so a key missing from the JSON keeps its initial empty map or list.
     */
    public Map<String, String> welcomeMessages = new HashMap<>();
    public boolean disableTestApp;
    public int discountCreditCard;
    public Version productionVersion;
    public List<KnownIssue> knownIssues = new ArrayList<>();

    /**
     * The newest version released for production, or null when the config names none.
     */
    public Version getAvailableProductionVersion(Context context) {
        return productionVersion;
    }

    /**
     * The receiver gets the broadcast of every later load; a load is started right away.
     */
    public static void registerOnConfigUpdatedReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_CONFIG_UPDATED));
        // Until that load ends the receiver sees the current CURRENT.
        update(context);
    }

    public static void unregisterOnConfigUpdatedReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Loads the config on a background thread, then replaces CURRENT and sends the broadcast.
     */
    public static void update(Context context) {
        // The thread can outlive the caller; the application context keeps it from holding an
        // activity.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Config config = load(appContext);
                // A failed load leaves CURRENT as it was and sends no broadcast.
                if (config != null) {
                    // A volatile write, so readers on other threads see the whole new object.
                    CURRENT = config;
                    // LocalBroadcastManager delivers to receivers on the main thread, even though
                    // this is sent from the background.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_CONFIG_UPDATED));
                }
            }
        }.start();
    }

    static Config load(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONFIG_URL, null);
        if (!TextUtils.isEmpty(url)) {
            try {
                // URL handles http, https and file alike.
                URLConnection connection = new URL(url).openConnection();
                // Connecting and each read wait at most 15 000 ms (15 s) before failing over to
                // the shipped copy.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    // Parse errors of the remote text also fall through to the shipped copy.
                    return parse(IOUtils.toString(in, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // the shipped config is used instead
                Log.w(TAG, e);
            }
        }
        try (InputStream in = context.getAssets().open("config.json")) {
            return parse(IOUtils.toString(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, e);
            // Null only when the shipped copy fails as well.
            return null;
        }
    }

    private static Config parse(String json) {
        // Gson returns null for empty input; throwing makes that count as a failed load.
        Config config = new Gson().fromJson(json, Config.class);
        if (config == null)
            throw new IllegalArgumentException("empty config");
        return config;
    }
}
