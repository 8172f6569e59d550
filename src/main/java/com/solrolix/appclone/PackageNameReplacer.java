package com.solrolix.appclone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * The launcher-icon pipeline of a clone (colour, then rotation, then badge) and the packages whose
 * name change comes with a notice.
 */
public class PackageNameReplacer {
    /** Packages whose clone name dialog shows a notice; filled by init(). */
    public static final Collection<String> NAME_NOTICE_PACKAGES = Collections.synchronizedSet(new HashSet<String>());

    /** Runs before the options that depend on it create their preferences. */
    public static void init() {
        // Locking the synchronized set makes the check and the fill one step, so calls at the same
        // time fill it once.
        synchronized (NAME_NOTICE_PACKAGES) {
            // Later calls do nothing.
            if (NAME_NOTICE_PACKAGES.isEmpty()) {
                // Apps that show their own name rather than the launcher label.
                Collections.addAll(NAME_NOTICE_PACKAGES, "com.whatsapp", "com.whatsapp.w4b");
            }
        }
    }

    /** Applies the hue, saturation and lightness of the settings (hue is stored with an offset of 180). */
    public static Bitmap applyIconColor(CloneSettings settings, Bitmap bitmap) {
        // A missing icon passes through as null.
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The stored hue is shifted by 180, e.g. 200 gives +20 and 180 gives no shift.
        paint.setColorFilter(AppSettings.createColorFilter(settings.iconHue - 180, settings.iconSaturation, settings.iconLightness));
        // Drawn into a new bitmap of the same size; the input is not changed.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** Rotates the icon about its centre by the settings' rotation (stored with an offset of 180). */
    public static Bitmap applyIconRotation(CloneSettings settings, Bitmap bitmap) {
        // 180 means no rotation: the same bitmap object is returned.
        if (bitmap == null || settings.iconRotation == 180) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // E.g. stored 270 rotates by 90. The pivot of a 101×101 icon is (50, 50) through integer
        // division, and corners turned past the bounds are cut off.
        new Canvas(result).drawBitmap(bitmap, AppSettings.createRotationMatrix(settings.iconRotation - 180,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** No option sets a badge: the icon is returned as it is. */
    public static Bitmap applyIconBadge(CloneSettings settings, Bitmap bitmap) {
        return bitmap;
    }
}
