/*
 * Robolectric tests for the pattern lock, driven by synthetic touches on PatternLockView. Setting
 * a pattern goes through UnlockPasswordChangeActivity, where the stored PIN is tapped, and then
 * SetPatternActivity; unlocking goes through UnlockPatternActivity. The colour of the drawn line
 * is read back from rendered pixels. setUp puts the static flags and the stored PIN in a known
 * state before each test. Callers must get the view from pad before calling draw or lineColour,
 * because both compute positions from the view's laid-out width and height.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.*;
import com.zennolix.fingerprint.applockforall.privacy.services.*;
import com.zennolix.fingerprint.applockforall.privacy.view.PatternLockView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The pattern lock: set it (from the change-lock screen), unlock with it, its look. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The lock-type label from resources; it is sent as the extra's value and later compared with
     * the stored lock type.
     */
    private final String pattern = app.getString(R.string.password_type_pattern_lock);

    @Before
    public void setUp() {
        AppLockApplication.isForegorund = false;
        Constant.LockScreenShowPermission = false;
        LockService.allow(null);
        // The stored PIN keeps a space between digits; setPatternScreen taps 1234 to match it.
        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, "1 2 3 4");
    }

    private static PatternLockView pad(Activity a) {
        // A fixed 480x800 layout gives the pad a non-zero size; without it every node coordinate
        // in draw would be zero.
        Screens.layout(a.getWindow().getDecorView(), 480, 800);
        Screens.idle();
        return a.findViewById(R.id.plvPattern);
    }

    /** Drags a finger over the nodes (0-8, row by row); lifts it when lift is true. */
    private static void draw(PatternLockView v, String nodes, boolean lift) {
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int k = 0; k < nodes.length(); k++) {
            int n = nodes.charAt(k) - '0';
            // Node index to cell centre: node 5 gives column 5 % 3 = 2 and row 5 / 3 = 1, so x =
            // 2.5 * width / 3 and y = 1.5 * height / 3.
            x = (n % 3 + 0.5f) * v.getWidth() / 3f;
            y = (n / 3 + 0.5f) * v.getHeight() / 3f;
            // The first node starts the gesture with ACTION_DOWN and each later node extends it
            // with ACTION_MOVE.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Without the lift the gesture stays open; the look test samples the line in that state.
        if (lift) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        Screens.idle();
    }

    /** The colour on screen halfway between nodes 0 and 1, where only the drawn line can be. */
    private static int lineColour(PatternLockView v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Column width / 3 lies midway between node 0's centre at width / 6 and node 1's at width
        // / 2, and height / 6 is the centre height of row 0.
        return b.getPixel(v.getWidth() / 3, v.getHeight() / 6);
    }

    /** As SettingActivity opens it: the current PIN first, then the new-pattern screen. */
    private SetPatternActivity setPatternScreen(String extra) {
        Intent i = new Intent(app, UnlockPasswordChangeActivity.class)
                .putExtra("lock_package_name", app.getPackageName()).putExtra(extra, pattern);
        Activity change = Robolectric.buildActivity(UnlockPasswordChangeActivity.class, i).setup().get();
        Screens.tapPin(change, R.id.rvSetPassword, "1234");
        // Once the PIN matches, the change screen starts the pattern screen for a result; that
        // recorded intent is what gets opened here.
        return UnlockPinTest.open(SetPatternActivity.class, shadowOf(change).getNextStartedActivityForResult().intent);
    }

    @Test
    public void setPattern_drawnTwiceIsStoredAndReportedDone() {
        SetPatternActivity s = setPatternScreen("LockType");
        PatternLockView v = pad(s);
        // The first draw only records the pattern and asks for confirmation; a different second
        // draw is refused without closing the screen.
        draw(v, "0125", true);
        assertEquals("Draw the pattern again to confirm", ((TextView) s.findViewById(R.id.tvAppName)).getText().toString());
        draw(v, "0124", true);
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        draw(v, "0125", true);
        // The pattern is stored as the node digits in drawing order.
        assertEquals("0125", SharedPrefrencesData.getPasswordPattern(Constant.SETPASSWORD_PATTERN));
        assertEquals("DONE", shadowOf(s).getResultIntent().getStringExtra("DONE"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void setPattern_tooShortRefused_themePickPromotedOnMatch() {
        SharedPrefrencesData.SetThemName(Constant.THEME_NAME, "theme0");
        SharedPrefrencesData.SetTempThemName(Constant.TEMP_THEME_NAME, "theme6");
        SetPatternActivity s = setPatternScreen("TempLockType");
        PatternLockView v = pad(s);
        // Three dots are rejected before any confirmation step.
        draw(v, "012", true);
        assertEquals("Connect at least 4 dots", ShadowToast.getTextOfLatestToast());
        draw(v, "3478", true);
        draw(v, "3478", true);
        // On a match the temporary theme replaces the saved one, and the temporary slot is
        // emptied.
        assertEquals("theme6", SharedPrefrencesData.getThemeName(Constant.THEME_NAME));
        assertEquals("", SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME));
        assertEquals(pattern, SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
        assertEquals("DONE", shadowOf(s).getResultIntent().getStringExtra("DONE"));
    }

    @Test
    public void unlockPattern_wrongShowsErrorAndTakesSelfie_rightUnlocks() throws Exception {
        SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, pattern);
        SharedPrefrencesData.SetPasswordPattern(Constant.SETPASSWORD_PATTERN, "0125");
        UnlockPatternActivity u = UnlockPinTest.open(UnlockPatternActivity.class, UnlockPinTest.lockApp());
        PatternLockView v = pad(u);
        draw(v, "0143", true);
        // A wrong pattern turns the line red, shows the toast and takes a selfie, while the screen
        // stays open.
        assertEquals(Color.parseColor("#ff0000"), lineColour(v));
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertTrue(UnlockPinTest.selfieTaken());
        assertFalse(u.isFinishing());
        draw(v, "0125", true);
        UnlockPinTest.assertUnlocked(u);
    }

    @Test
    public void unlockPattern_lookFollowsThemeAndHideSetting() throws Exception {
        SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, pattern);
        SharedPrefrencesData.SetThemName(Constant.THEME_NAME, "theme6");
        Intent lock = UnlockPinTest.lockApp();
        PatternLockView v = pad(UnlockPinTest.open(UnlockPatternActivity.class, lock));
        draw(v, "01", false);
        assertEquals(Color.parseColor("#D92829"), lineColour(v));

        SharedPrefrencesData.setBoolenValueSetting(Constant.SETTING_HIDE_PATTERN, true);
        // The same lock intent is reopened after the hide setting is on; the line is then drawn
        // fully transparent.
        v = pad(UnlockPinTest.open(UnlockPatternActivity.class, lock));
        draw(v, "01", false);
        assertEquals(Color.TRANSPARENT, lineColour(v));
    }
}
