package util;

import android.content.Context;
import android.os.Build;

/**
 * Store preferences by device and install source.
 */
public class RegionUtils {

    /**
     * True on Amazon devices and for installs from the Amazon Appstore.
     */
    public static boolean isAmazonPreferred(Context context) {
        // The device check comes first and needs no package manager call.
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer (source unknown) counts as not preferred.
            return installer != null && installer.startsWith("com.amazon.");
        } catch (Exception e) {
            return false;
        }
    }
}
