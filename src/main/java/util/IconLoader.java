package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Icons of installed packages at a given size, cached (up to 200) for the lists.
 */
public class IconLoader {
    private static IconLoader sInstance;

    private final Context mContext;
    /**
     * LruCache counts entries here: 200 icons, whatever their size.
     */
    private final LruCache<String, Drawable> mCache = new LruCache<>(200);

    private IconLoader(Context context) {
        // The application context, so the shared instance keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized IconLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconLoader(context);
        }
        return sInstance;
    }

    /**
     * The package's icon at sizePx square; null when it is not installed.
     */
    public Drawable load(String packageName, int sizePx) {
        // The size is part of the key, so "com.example/48" and "com.example/96" are cached apart.
        String key = packageName + "/" + sizePx;
        Drawable icon = mCache.get(key);
        if (icon == null) {
            try {
                icon = PackageUtils.normalizeIcon(mContext,
                        mContext.getPackageManager().getApplicationIcon(packageName), sizePx);
            } catch (PackageManager.NameNotFoundException e) {
                // Packages that are not installed are not cached and are looked up again on each
                // call.
                return null;
            }
            mCache.put(key, icon);
        }
        return icon;
    }
}
