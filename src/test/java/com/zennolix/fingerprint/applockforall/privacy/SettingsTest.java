/*
 * End-to-end Robolectric tests of the settings screen: lock type, PIN change, themes, switches,
 * security question, privacy policy, share and rate. Activities are built one at a time. next()
 * takes the intent that the last click started, checks its class and builds that screen. back()
 * then hands each finished screen's result to its starter, from the deepest screen outward, so
 * SettingActivity reacts to the whole chain. In these tests, changing the lock type, the PIN or
 * the theme first passes through UnlockPasswordChangeActivity with the current PIN. start() stores
 * PIN 1 2 3 4 and builds a fresh settings screen before each test.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.*;
import com.zennolix.fingerprint.applockforall.privacy.view.PatternLockView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application's shadow records activities started by any screen, so next() reads every
     * started intent from here.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private SettingActivity settings;

    @Before
    public void start() {
        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, "1 2 3 4");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent i = app.getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // setup() brings the screen to resumed and visible before it is returned.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The framework's part: each finished activity's result goes to the one that started it. */
    private static void back(Activity... chain) {
        // Order matters: chain runs from the deepest screen up to settings. For example, back(set,
        // check, settings) hands set's result to check, then check's result to settings.
        for (int i = 0; i + 1 < chain.length; i++) {
            assertTrue(chain[i].isFinishing());
            shadowOf(chain[i + 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(),
                    shadowOf(chain[i]).getResultIntent());
        }
    }

    private View item(int list, int position, int id) {
        return cell(settings, list, position).findViewById(id);
    }

    private static View cell(Activity a, int list, int position) {
        // A 1600-pixel-high layout gives the lists room to bind later positions, such as theme 5.
        Screens.layout(a.getWindow().getDecorView(), 480, 1600);
        Screens.idle();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private UnlockPasswordChangeActivity open(View entry, String current) {
        entry.performClick();
        UnlockPasswordChangeActivity check = next(UnlockPasswordChangeActivity.class);
        // The current PIN is tapped on the check screen; callers continue from the check screen's
        // result.
        pin(check, current);
        return check;
    }

    private static void pin(Activity a, String digits) {
        Screens.tapPin(a, R.id.rvSetPassword, digits);
        // idleFor moves the paused clock forward, which the idle() inside tapPin does not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a wrong code clears after 200 ms
    }

    private void newPin(UnlockPasswordChangeActivity check, String code) {
        SetPasswordActivity set = next(SetPasswordActivity.class);
        pin(set, code);
        SetPasswordConfirmActivity confirm = next(SetPasswordConfirmActivity.class);
        pin(confirm, code);
        // The flow is four screens deep, so results are routed back from confirm to set to check
        // to settings.
        back(confirm, set, check, settings);
    }

    /** Nodes 0-8 row by row. */
    private static void draw(Activity a, int... nodes) {
        Screens.layout(a.getWindow().getDecorView(), 480, 800);
        PatternLockView v = a.findViewById(R.id.plvPattern);
        for (int k = 0; k <= nodes.length; k++) { // DOWN (0), MOVE (2) ..., UP (1) at the last node
            // The loop runs one step past the last node: for 0, 1, 2, 5 that is DOWN at 0, MOVE at
            // 1, 2 and 5, then UP again at 5.
            int n = nodes[Math.min(k, nodes.length - 1)], action = k == 0 ? 0 : k == nodes.length ? 1 : 2;
            // Uses the same cell-centre formula as PatternLockTest; the event times are all 0.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (n % 3 + .5f) * v.getWidth() / 3, (n / 3 + .5f) * v.getHeight() / 3, 0));
        }
    }

    private boolean patternShown() {
        ImageView radio = (ImageView) item(R.id.rvPasswordType, 1, R.id.ivSelected);
        // Row 1 of the lock-type list is the pattern entry; it counts as chosen when its radio
        // image was created from the filled radio drawable.
        return shadowOf(radio.getDrawable()).getCreatedFromResId() == R.drawable.ic_fill_radio;
    }

    @Test
    public void lockType_patternAfterCurrentPin_cancelChangesNothing() {
        assertFalse(patternShown());
        // After the PIN check, row 1 of the lock-type list leads to the pattern screen.
        UnlockPasswordChangeActivity check = open(item(R.id.rvPasswordType, 1, R.id.llMain), "1234");
        SetPatternActivity set = next(SetPatternActivity.class);
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        back(set, check, settings);
        assertEquals("Pattern Lock", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
        assertEquals("0125", SharedPrefrencesData.getPasswordPattern(Constant.SETPASSWORD_PATTERN));
        assertTrue(patternShown());

        check = open(item(R.id.rvPasswordType, 0, R.id.llMain), "1234");
        SetPasswordActivity newPin = next(SetPasswordActivity.class);
        // Backing out of the new-PIN screen leaves the pattern lock in place.
        newPin.onBackPressed(); // "CANCEL"
        back(newPin, check, settings);
        assertEquals("Pattern Lock", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
        assertTrue(patternShown());
    }

    @Test
    public void changePassword_wrongCurrentPinRefused_thenNewPin() {
        UnlockPasswordChangeActivity check = open(settings.findViewById(R.id.tvChangePassword), "4321");
        // A wrong current PIN shows a toast and starts nothing; the same check screen then accepts
        // 1234.
        assertEquals(check.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        pin(check, "1234");
        newPin(check, "2580");
        // The new PIN is stored with spaces between digits, and the lock type switches back to
        // PIN.
        assertEquals("2 5 8 0", SharedPrefrencesData.getPassword(Constant.SETPASSWORD));
        assertEquals("Pin Lock", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themes_pinThemeThenPatternTheme_lockScreensTakeTheirLook() throws Exception {
        // Theme row 2 asks for the current PIN and then a new PIN; the lock screen then shows
        // theme2's background, with its key images from assets.
        newPin(open(item(R.id.rvTheme, 2, R.id.rlMainTheme), "1234"), "1470");
        UnlockPasswordActivity lock = Robolectric.buildActivity(UnlockPasswordActivity.class).setup().get();
        assertTrue(same(lock.findViewById(R.id.ivPinBg), BitmapFactory.decodeResource(lock.getResources(), R.drawable.theme2)));
        assertTrue(same(cell(lock, R.id.rvSetPassword, 0).findViewById(R.id.ivNumber), BitmapFactory.decodeStream(lock.getAssets().open("themeslice/theme2/01.png"))));

        // Theme row 5 is a pattern theme: the check uses the new PIN 1470, and then a pattern is
        // asked for.
        UnlockPasswordChangeActivity check = open(item(R.id.rvTheme, 5, R.id.rlMainTheme), "1470");
        SetPatternActivity set = next(SetPatternActivity.class);
        draw(set, 6, 4, 2, 5);
        draw(set, 6, 4, 2, 5);
        back(set, check, settings);
        assertEquals("Pattern Lock", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
        View plv = Robolectric.buildActivity(UnlockPatternActivity.class).setup().get().findViewById(R.id.plvPattern);
        Screens.layout(plv.getRootView(), 480, 800);
        Bitmap shot = Bitmap.createBitmap(plv.getWidth(), plv.getHeight(), Bitmap.Config.ARGB_8888);
        plv.draw(new Canvas(shot));
        Bitmap node = BitmapFactory.decodeResource(plv.getResources(), R.drawable.ic_pattern_unselected_theme_five);
        // The ring column of node 0, at width / 6 and scanned over the first third of the height,
        // must match the hue of the theme-five node drawable within 5 degrees.
        assertEquals(hue(node, node.getWidth() / 2, node.getHeight()), hue(shot, plv.getWidth() / 6, plv.getHeight() / 3), 5);
    }

    /** Hue of a node's ring: the most opaque pixel down one column. */
    private static float hue(Bitmap b, int x, int height) {
        int best = 0;
        // Pixel value 0 has alpha 0, so a column of fully transparent pixels yields hue 0; ties
        // keep the higher pixel.
        for (int y = 0; y < height; y++) if (Color.alpha(b.getPixel(x, y)) > Color.alpha(best)) best = b.getPixel(x, y);
        float[] hsv = new float[3];
        Color.colorToHSV(best, hsv);
        return hsv[0];
    }

    private static boolean same(View iv, Bitmap expected) {
        // This throws a ClassCastException unless the image is a BitmapDrawable; sameAs compares
        // size, config and pixels.
        return ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void switches_eachKeepItsOwnSetting() {
        // Each switch is clicked once, which toggles it. The fresh screen reads the stored values
        // back, so vibrate must have started on and the other two off.
        for (int id : new int[] {R.id.swFingerPrint, R.id.swVibrate, R.id.swHidePattern}) settings.findViewById(id).performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.swFingerPrint)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swVibrate)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swHidePattern)).isChecked());
    }

    @Test
    public void questionPolicyShareRate() {
        settings.findViewById(R.id.tvSecurityQuestion).performClick();
        SecurityQuestionActivity q = next(SecurityQuestionActivity.class);
        ((EditText) q.findViewById(R.id.edtAnswer)).setText("Someone");
        q.findViewById(R.id.tvSubmit).performClick();
        assertTrue(q.isFinishing());
        assertNull(app.getNextStartedActivity()); // not the first-run path
        // The first question in the list is stored with the typed answer, and the PIN is left
        // alone.
        assertEquals(Constant.SequrityQuestionList().get(0), SharedPrefrencesData.getStringName(Constant.SEQURITY_QUESTION));
        assertEquals("Someone", SharedPrefrencesData.getStringName(Constant.SEQURITY_ANSWER));
        assertEquals("1 2 3 4", SharedPrefrencesData.getPassword(Constant.SETPASSWORD));

        settings.findViewById(R.id.tvPrivacyPolicy).performClick();
        WebView page = next(PrivacyPolicyActivity.class).findViewById(R.id.wvPrivacyPolicy);
        assertEquals(Constant.PRIVACY_POLICY_URL, shadowOf(page).getLastLoadedUrl());

        String store = Constant.PLAYSTORE_URL + settings.getPackageName();
        settings.findViewById(R.id.tvShare).performClick();
        // Share wraps its send intent in a chooser, and the shared text ends with the store link
        // plus this package.
        Intent chooser = app.getNextStartedActivity(), share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        settings.findViewById(R.id.tvRate).performClick();
        // Rate opens the same link, as the intent's data.
        assertEquals(store, app.getNextStartedActivity().getDataString());
    }
}
