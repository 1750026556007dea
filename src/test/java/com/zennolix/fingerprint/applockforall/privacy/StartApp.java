package com.zennolix.fingerprint.applockforall.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Not a test: starts the app as a launcher would (the manifest's MAIN/LAUNCHER activity, inside
 * AppLockApplication), lets the splash delay pass, prints the screen it lands on and saves
 * target/start/screen.png. Its name matches none of Surefire's patterns: run it with
 *     mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(cls, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        Screens.layout(root, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("app: " + app.getClass().getName() + ", launcher: " + cls.getName());
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + Screens.texts(root));
        System.out.println("screenshot: " + Screens.savePng(root, "target/start/screen.png").getAbsolutePath());
    }
}
