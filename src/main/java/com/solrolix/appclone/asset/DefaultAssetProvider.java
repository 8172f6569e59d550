package com.solrolix.appclone.asset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Assets kept in memory; a new instance has none, as fresh default settings have none.
 */
public class DefaultAssetProvider extends AssetProvider {
    /**
     * EnumMap is not thread-safe, so every access holds this instance's lock.
     */
    private final Map<AssetKey, byte[]> assets = new EnumMap<>(AssetKey.class);

    public DefaultAssetProvider() {
    }

    @Override
    public synchronized InputStream getInputStream(AssetKey key) {
        byte[] data = assets.get(key);
        // Stored arrays are replaced, never written into, so open readers keep the old content.
        return data != null ? new ByteArrayInputStream(data) : null;
    }

    @Override
    public OutputStream getOutputStream(final AssetKey key) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() {
                synchronized (DefaultAssetProvider.this) {
                    // The asset exists only once the stream is closed; a stream never closed
                    // stores nothing.
                    assets.put(key, toByteArray());
                }
            }
        };
    }

    @Override
    public synchronized void deleteAsset(AssetKey key) {
        assets.remove(key);
    }
}
