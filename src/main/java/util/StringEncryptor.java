package util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES-256/GCM under a key derived (SHA-256) from a secret string. The result
 * is Base64 of a random 12-byte IV followed by the ciphertext and its tag, so each encryption of
 * the same text differs and tampering is detected on decryption.
 */
public class StringEncryptor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;

    public StringEncryptor(String key) {
        try {
            // SHA-256 always gives 32 bytes, so any secret, even an empty one, yields an AES-256
            // key. The same secret always gives the same key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
            this.key = new SecretKeySpec(hash, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null gives null.
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call. GCM must not reuse an IV under one key, and this is
            // also why equal texts encrypt differently.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            // Layout is 12 IV bytes, then the ciphertext, then the 16-byte tag. For example, "abc"
            // gives 12 + 3 + 16 = 31 bytes before Base64.
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null gives null; a wrong key or damaged data throws IllegalArgumentException.
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // Only the IV length is checked here. Data too short to hold the tag fails in doFinal and
        // is rethrown as IllegalArgumentException.
        if (data.length < IV_LENGTH) {
            throw new IllegalArgumentException("Encrypted data too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 12 bytes, matching the layout written by encrypt.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(decrypted, UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot decrypt", e);
        }
    }
}
