package com.solrolix.appclone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * "Start" the app without a test run: mvn -q test-compile exec:exec@start
 * (the name matches none of Surefire's default includes, so mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SampleApp.install(app);
        // 6 is the original's version code the clone was made from; the clone's own versionCode is
        // 7.
        StandInClone.install(app, 6);
        // These are label-only packages with no APK or clone meta-data, so they show up as plain
        // installed apps.
        for (String name : new String[] {"Calendar", "Weather"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during setup runs here, before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // The system property start.png overrides the output path.
        File png = Screens.save(activity, new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.print(Screens.tree(activity.getWindow().getDecorView()));
    }

    public static void main(String[] args) {
        // Only the start method runs. Failure traces go to stderr, and the exit code is 0 on
        // success and 1 otherwise.
        Result r = new JUnitCore().run(Request.method(StartApp.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
