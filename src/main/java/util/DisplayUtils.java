package util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Screen size in pixels in the current orientation.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height swap when the device turns.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
