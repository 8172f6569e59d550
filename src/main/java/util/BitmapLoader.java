package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    /**
     * Decodes the image, subsampled by powers of two while it is more than twice maxWidth or
     * maxHeight (a 2048px image with a 512px limit decodes at 512px). Null when the stream cannot
     * be opened or decoded.
     */
    public static Bitmap load(InputStreamProvider provider, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(provider, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Both sides must be at least twice their limit to halve again. For 2048x2048 with
            // 512x512: sample 2 (1024 ≥ 512), then 4 (512 ≥ 512), then 8 stops (256 < 512), so it
            // decodes at 512px.
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            // A second stream from the provider, since the first was read to the end for the
            // bounds.
            return decode(provider, options);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    private static Bitmap decode(InputStreamProvider provider, BitmapFactory.Options options) throws Exception {
        InputStream in = provider.open();
        try {
            // In bounds mode this returns null and fills only outWidth and outHeight.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
