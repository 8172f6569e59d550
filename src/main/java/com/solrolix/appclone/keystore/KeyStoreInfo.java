/*
 * Holds one key store's raw bytes with its store password, key alias, key password and format, as
 * a Serializable bean that storage code turns into JSON. The Base64 getter and setter let the
 * bytes travel as one line of text.
 */
package com.solrolix.appclone.keystore;

import android.support.annotation.Keep;
import android.util.Base64;

import java.io.Serializable;
import java.util.Arrays;

@Keep
public class KeyStoreInfo implements Serializable {
    @Keep
    public enum StoreType {
        JKS,
        BKS,
        PKCS12
    }
    private static final long serialVersionUID = 1;

    private byte[] mData;
    private String mStorePassword;
    private String mAlias;
    private String mKeyPassword;
    /**
     * A new object reports JKS until setStoreType changes it; the setter also accepts null.
     */
    private StoreType mStoreType = StoreType.JKS;

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public String getDataBase64() {
        if (this.mData == null) {
            return null;
        }
        // NO_WRAP leaves out line breaks, so the result is a single line however many bytes there
        // are.
        return Base64.encodeToString(this.mData, Base64.NO_WRAP);
    }

    public void setDataBase64(String dataBase64) {
        // A null string clears the data. Malformed Base64 makes decode throw
        // IllegalArgumentException before setData runs, so the old bytes stay.
        setData(dataBase64 == null ? null : Base64.decode(dataBase64, Base64.NO_WRAP));
    }

    public String getStorePassword() {
        return this.mStorePassword;
    }

    public void setStorePassword(String storePassword) {
        this.mStorePassword = storePassword;
    }

    public StoreType getStoreType() {
        return this.mStoreType;
    }

    public void setStoreType(StoreType storeType) {
        this.mStoreType = storeType;
    }

    public String getAlias() {
        return this.mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public String getKeyPassword() {
        return this.mKeyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        this.mKeyPassword = keyPassword;
    }

    /**
     * Both null and zero-length data count as empty; KeyStoreStorage uses this to remove the
     * stored copy instead of writing one.
     */
    public boolean isEmpty() {
        return this.mData == null || this.mData.length == 0;
    }

    public String toString() {
        return "KeyStoreInfo{mStoreType=" + this.mStoreType + ", mData=" + Arrays.toString(this.mData) + ", mStorePassword='" + this.mStorePassword + '\'' + ", mAlias='" + this.mAlias + '\'' + ", mKeyPassword='" + this.mKeyPassword + '\'' + '}';
    }
}
