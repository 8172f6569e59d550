package util;

import java.io.InputStream;

/**
 * Opens a fresh stream over the same data each time it is called.
 */
public interface InputStreamProvider {
    /**
     * Each stream returned is closed by its caller, as BitmapLoader does.
     */
    InputStream open();
}
