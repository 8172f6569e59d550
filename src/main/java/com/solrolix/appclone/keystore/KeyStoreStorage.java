/*
 * Persists a KeyStoreInfo in two places: the app's default preferences under "custom_keystore",
 * and the customCertificate field of a CloneSettings. Both paths serialize the object to JSON with
 * Gson, encrypt it with a StringEncryptor, and reverse those steps on load. Every path shares the
 * one key that getEncryptionKey keeps in the same preferences. An empty KeyStoreInfo is never
 * encrypted: saving one removes the entry or nulls the field. The load methods return a new empty
 * object on errors.
 */
package com.solrolix.appclone.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solrolix.appclone.CloneSettings;
import com.google.gson.Gson;

import util.RandomStringGenerator;
import util.SharedPreferencesWrapper;
import util.StringEncryptor;

public class KeyStoreStorage {
    private static final String TAG = "KeyStoreStorage";

    @NonNull
    public static KeyStoreInfo load(@NonNull Context context) {
        SharedPreferencesWrapper prefsWrapper = new SharedPreferencesWrapper(PreferenceManager.getDefaultSharedPreferences(context));
        try {
            // getEncryptionKey creates the encryption key when there is none yet
            return prefsWrapper.getEncrypted("custom_keystore", new KeyStoreInfo(), getEncryptionKey(context));
        } catch (Exception ex) {
            // Any failure while reading or decrypting is logged and turned into an empty object
            // rather than thrown.
            Log.w(TAG, ex);
            return new KeyStoreInfo();
        }
    }

    @NonNull
    public static KeyStoreInfo loadFromSettings(@NonNull Context context, @NonNull CloneSettings settings) {
        try {
            Gson gson = new Gson();
            String secretKey = getEncryptionKey(context);
            String jsonString = new StringEncryptor(secretKey).decrypt(settings.customCertificate);
            // A null customCertificate makes fromJson return null, so that case also gives an
            // empty object, as exceptions from decryption do.
            KeyStoreInfo keyStoreInfo = gson.fromJson(jsonString, KeyStoreInfo.class);
            return keyStoreInfo != null ? keyStoreInfo : new KeyStoreInfo();
        } catch (Exception ex) {
            return new KeyStoreInfo();
        }
    }

    public static void storeToSettings(@NonNull Context context, @NonNull CloneSettings settings, @NonNull KeyStoreInfo keyStore) {
        if (keyStore.isEmpty()) {
            // Clearing the field, instead of encrypting an empty object, makes loadFromSettings
            // fall back to a new empty KeyStoreInfo.
            settings.customCertificate = null;
        } else {
            String secretKey = getEncryptionKey(context);
            // Nothing catches here, so an exception from encryption reaches the caller, and
            // customCertificate keeps its old value.
            settings.customCertificate = new StringEncryptor(secretKey).encrypt(new Gson().toJson(keyStore));
        }

    }

    public static void save(@NonNull Context context, @NonNull KeyStoreInfo keyStore) {
        SharedPreferencesWrapper prefsWrapper = new SharedPreferencesWrapper(PreferenceManager.getDefaultSharedPreferences(context));

        if (keyStore.isEmpty()) {
            // apply writes to disk in the background, but later reads from the same preferences
            // see the removal at once.
            prefsWrapper.editor().remove("custom_keystore").apply();
        } else {
            SharedPreferencesWrapper.Editor wrapperEditor = prefsWrapper.editor();
            // getEncryptionKey creates the encryption key when there is none yet
            String secretKey = getEncryptionKey(context);
            String json = SharedPreferencesWrapper.getGson().toJson(keyStore);
            String encrypted = new StringEncryptor(secretKey).encrypt(json);
            // The encrypted text goes through the wrapper's underlying editor under the same key
            // that load reads.
            wrapperEditor.editor.putString("custom_keystore", encrypted);
            wrapperEditor.apply();
        }

    }

    // Reads the encryption key from the preferences; when there is none, creates and stores a new one.
    private static String getEncryptionKey(Context context) {
        // The class lock makes the read, check and create steps one unit, so two threads asking at
        // once get the same key instead of each storing its own. apply updates the in-memory
        // preferences before it returns, so the next caller inside the lock already sees the new
        // key.
        synchronized (KeyStoreStorage.class) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String encryptionKey = preferences.getString("custom_keystore_encryption_key", null);
            if (encryptionKey == null) {
                StringBuilder builder = new StringBuilder("Cattywampusliwen");
                RandomStringGenerator.Builder generatorBuilder = new RandomStringGenerator.Builder();
                generatorBuilder.useLower = true;
                generatorBuilder.useUpper = true;
                generatorBuilder.useDigits = true;
                RandomStringGenerator generator = new RandomStringGenerator(generatorBuilder);
                builder.append(generator.generate(16));// 16 random characters
                // The key is the 16-character fixed prefix followed by 16 random letters and
                // digits, 32 characters in all.
                encryptionKey = builder.toString();
                // Only the fact that a key was generated is logged, never its value.
                Log.i(TAG, "getEncryptionKey; encryptionKey generated");
                preferences.edit().putString("custom_keystore_encryption_key", encryptionKey).apply();
            }

            return encryptionKey;
        }
    }
}
