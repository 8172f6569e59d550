package com.solrolix.appclone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Installs the small real app that android-gen.sh builds (src/test/apk) into Robolectric's package manager. */
final class SampleApp {
    static final String PACKAGE_NAME = "org.example.notes";
    static final String LABEL = "Notes";

    private SampleApp() {
    }

    static ApplicationInfo install(Context context) throws IOException {
        // Copied into the cache directory so sourceDir names a real file. REPLACE_EXISTING lets a
        // second install in the same run overwrite it.
        File apk = new File(context.getCacheDir(), "sample-app.apk");
        // getResourceAsStream gives null when the apk is not on the test classpath, and Files.copy
        // then throws.
        try (InputStream in = SampleApp.class.getResourceAsStream("/sample-app.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE_NAME;
        // The label is set as plain text, with no string resource behind it.
        info.applicationInfo.nonLocalizedLabel = LABEL;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }
}
