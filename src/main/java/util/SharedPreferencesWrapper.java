package util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Set;

/**
 * SharedPreferences that also keep objects, stored as Gson JSON strings, optionally encrypted with
 * StringEncryptor.
 */
public class SharedPreferencesWrapper {

    /**
     * serializeNulls writes null fields as explicit nulls in the JSON.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final SharedPreferences preferences;

    public SharedPreferencesWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The Gson every stored object goes through; nulls are written, so a round trip keeps them.
     */
    public static Gson getGson() {
        return GSON;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    /**
     * Parses the JSON stored under key into the class of defaultValue, or returns defaultValue
     * when nothing is stored. Unparsable JSON throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defaultValue) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        // The target type is defaultValue's runtime class, so defaultValue must not be null, and
        // generic element types are lost (a List default comes back with Gson's own map objects as
        // elements).
        T value = (T) GSON.fromJson(json, defaultValue.getClass());
        // A stored JSON null parses to null, and the default is returned instead.
        return value != null ? value : defaultValue;
    }

    /**
     * Like getObject for a value stored encrypted with StringEncryptor(encryptionKey). A wrong key
     * or damaged data throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T getEncrypted(String key, T defaultValue, String encryptionKey) {
        String encrypted = preferences.getString(key, null);
        if (encrypted == null) {
            return defaultValue;
        }
        // Decrypted before parsing; this needs the same key the value was stored with.
        String json = new StringEncryptor(encryptionKey).decrypt(encrypted);
        T value = (T) GSON.fromJson(json, defaultValue.getClass());
        return value != null ? value : defaultValue;
    }

    public Editor editor() {
        return new Editor(preferences.edit());
    }

    public static class Editor {
        /** The wrapped editor, for the plain values this class does not wrap. */
        public final SharedPreferences.Editor editor;

        /**
         * Only editor() creates these.
         */
        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        /**
         * Stores value as Gson JSON; null removes the key.
         */
        public Editor putObject(String key, Object value) {
            if (value == null) {
                // Removing the key rather than storing "null" makes getObject return the default
                // afterwards.
                editor.remove(key);
            } else {
                editor.putString(key, GSON.toJson(value));
            }
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public void apply() {
            // Writes in the background and reports no result; commit() blocks and returns success.
            editor.apply();
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
