/*
 * Checks the fresh-install path: the application class is AppLockApplication, and the launcher
 * intent targets SplashActivity. After 4 s of main-looper time, Splash has started
 * SetPasswordActivity.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zennolix.fingerprint.applockforall.privacy.activity.SetPasswordActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void freshInstall_launcherLeadsToCreatePin() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AppLockApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Splash moves on only after a delay on the paused looper, so without advancing time no
        // activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
