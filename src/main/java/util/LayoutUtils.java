package util;

import android.content.Context;
import android.content.res.Configuration;

public class LayoutUtils {

    /**
     * Master and detail side by side: on tablets (smallest width 600 dp) that are currently at
     * least 720 dp wide.
     */
    public static boolean isDualPane(Context context) {
        // Read on each call, so the answer follows the current configuration.
        Configuration config = context.getResources().getConfiguration();
        // Smallest width stays the same across rotations and current width does not, so a 600x960
        // dp tablet splits only in landscape.
        return config.smallestScreenWidthDp >= 600 && config.screenWidthDp >= 720;
    }
}
