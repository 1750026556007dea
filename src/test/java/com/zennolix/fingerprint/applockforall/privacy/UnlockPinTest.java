/*
 * Tests drive the PIN lock screen end to end. setUp stores the PIN "1 2 3 4" and a security
 * question with its answer, and resets static flags. lockApp marks a package as locked, starts
 * LockService and reports that package coming to the front, which gives the lock screen's intent.
 * Each test opens that screen, feeds it PIN taps, dialog answers or fingerprint results through
 * Robolectric shadows, and then checks toasts, the stored PIN, whether the selfie service was
 * started, and whether LockService lets the app through.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.*;
import android.app.usage.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.*;
import com.zennolix.fingerprint.applockforall.privacy.db.*;
import com.zennolix.fingerprint.applockforall.privacy.services.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Collections;

/** The PIN lock: forgot PIN through the security question, fingerprint unlock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockPinTest {
    /**
     * The package the tests lock. lockApp adds an activity for it to the shadow package manager,
     * so it needs no real install.
     */
    static final String PKG = "com.example.mail";

    private static Application app() {
        return getApplication();
    }

    @Before
    public void setUp() {
        // These are static fields, so they are set again before each test instead of keeping
        // whatever an earlier test left.
        AppLockApplication.isForegorund = false;
        Constant.LockScreenShowPermission = false;
        LockService.allow(null);
        // PINs are stored with spaces between the digits: entering "5678" later shows up as "5 6 7
        // 8".
        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, "1 2 3 4");
        SharedPrefrencesData.SetStringName(Constant.SEQURITY_QUESTION, "What is your favorite movie?");
        SharedPrefrencesData.SetStringName(Constant.SEQURITY_ANSWER, "Alien");
    }

    /** A locked app comes to the front; returns the lock screen LockService opens over it. */
    static Intent lockApp() throws Exception {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName(PKG, PKG + ".Main"));
        CommLockInfoManager db = new CommLockInfoManager(app());
        // Fills the lock table from the one resolved activity, so lockCommApplication below has a
        // row to mark as locked.
        db.instanceCommLockInfoTable(Collections.singletonList(ri));
        db.lockCommApplication(PKG);
        // The service must already be running before toFront posts the usage event it reacts to.
        Robolectric.buildService(LockService.class).create();
        return toFront(PKG);
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Brings pkg to the front; returns what LockService started, if anything. */
    static Intent toFront(String pkg) {
        // Adds a MOVE_TO_FOREGROUND usage event at the current time, then moves the main looper
        // one second ahead so that work LockService posted gets to run and can see the event.
        shadowOf(app().getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The screen let the locked app through: it closed and LockService does not ask again. */
    static void assertUnlocked(Activity screen) {
        assertTrue(screen.isFinishing());
        // The app's own package comes to the front first, then PKG; neither of them may start a
        // lock screen.
        assertNull(toFront(app().getPackageName()));
        assertNull(toFront(PKG));
    }

    static boolean selfieTaken() {
        // Takes the oldest started service off the shadow's list. The result is false when none
        // was started or when that service is a different one.
        Intent s = shadowOf(app()).getNextStartedService();
        return s != null && s.getComponent().getClassName().equals(CamerSelfiService.class.getName());
    }

    private static void answer(Activity a, String text) {
        a.findViewById(R.id.tvForgotPassword).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the dialog shows the question stored in setUp.
        assertEquals("What is your favorite movie?", ((TextView) d.findViewById(R.id.tvSequrityQuestion)).getText().toString());
        ((EditText) d.findViewById(R.id.edtAnswer)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** Enters a PIN and waits the 200 ms after which a wrong one clears. */
    private static void enter(Activity a, String pin) {
        Screens.tapPin(a, R.id.rvSetPassword, pin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void forgotPin_rightAnswerSetsNewPinAndUnlocks() throws Exception {
        // open also asserts that LockService targeted UnlockPasswordActivity.
        UnlockPasswordActivity a = open(UnlockPasswordActivity.class, lockApp());
        // A wrong answer says so; the keypad still asks the old PIN (a new one counts as wrong).
        answer(a, "Titanic");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        enter(a, "5678");
        // After the wrong answer, "5678" is checked against the old PIN "1 2 3 4", so it fails and
        // a selfie is taken.
        assertTrue(selfieTaken());

        answer(a, "Alien");
        enter(a, "5678");
        assertEquals("Confirm PIN Code", ((TextView) a.findViewById(R.id.tvAppName)).getText().toString());
        // The confirmation differs from "5678", so there is a toast and no selfie, and the stored
        // PIN is still the old one.
        enter(a, "5679");
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(selfieTaken());
        assertEquals("1 2 3 4", SharedPrefrencesData.getPassword(Constant.SETPASSWORD));
        enter(a, "5678");
        // A matching confirmation replaces the stored PIN, and the screen then lets the app
        // through.
        assertEquals("5 6 7 8", SharedPrefrencesData.getPassword(Constant.SETPASSWORD));
        assertUnlocked(a);
    }

    @Test
    public void fingerprint_onlyWithItsSetting_failTakesSelfie_matchUnlocks() throws Exception {
        ShadowFingerprintManager fp = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fp.setHasEnrolledFingerprints(true);
        Intent lock = lockApp();
        // Vibrate on must not switch fingerprint on (the two settings had one key).
        SharedPrefrencesData.setBoolenValue(Constant.SETTING_VIBRATE, true);
        Activity off = open(UnlockPasswordActivity.class, lock);
        assertEquals(View.INVISIBLE, off.findViewById(R.id.ivEnableFingerPrint).getVisibility());
        // The shadow throws because no authentication request is pending, which shows that the
        // screen never started listening for a fingerprint.
        assertThrows(IllegalStateException.class, fp::authenticationSucceeds);

        SharedPrefrencesData.setBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT, true);
        // Reuses the same lock intent, so this second screen differs from the first only by the
        // fingerprint setting.
        Activity a = open(UnlockPasswordActivity.class, lock);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivEnableFingerPrint).getVisibility());
        // A failed fingerprint takes a selfie but keeps the screen open; only a match unlocks.
        fp.authenticationFails();
        assertTrue(selfieTaken());
        assertFalse(a.isFinishing());
        fp.authenticationSucceeds();
        assertUnlocked(a);
    }
}
