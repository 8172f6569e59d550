package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class IconScaler {

    public enum Mode {
        /**
         * Fit inside the target keeping the aspect ratio, centred on transparency.
         */
        DEFAULT
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        return scale(source, width, height, Mode.DEFAULT);
    }

    /**
     * A new width x height bitmap with the source fitted into it; e.g. 200x100 into 100x100 is
     * drawn 100x50 at y 25.
     */
    public static Bitmap scale(Bitmap source, int width, int height, Mode mode) {
        // The smaller factor makes the whole source fit; small sources are scaled up too.
        float factor = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = source.getWidth() * factor;
        float scaledHeight = source.getHeight() * factor;
        // Centres the leftover space: 100 - 50 = 50, so top is 25.
        float left = (width - scaledWidth) / 2f;
        float top = (height - scaledHeight) / 2f;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }
}
