/*
 * Drives the app from the launcher's SplashActivity through a full first run and through later
 * runs, where the app's own unlock screen opens when the app comes back to the front. The first
 * run covers PIN creation and confirmation, the security question, picking apps to lock, the
 * permission pages and Home. No screen is started by the framework here. Each test pops the next
 * intent from Robolectric's queue of started activities, checks its class and builds that activity
 * by hand, so every check also consumes one start. Usage access is switched through AppOpsManager
 * and overlay through ShadowSettings. Main-looper time is advanced explicitly so that delayed
 * posts can run.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first run and later runs (the app's own relock), from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstAndLaterRunTest {
    /**
     * The application under test, fetched again in setUp; every helper reads system services and
     * the started-activity queue through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static flags belong to classes, not to the application instance, so they are set
        // here for each test and cannot keep a value from an earlier test.
        Constant.LockScreenShowPermission = false;
        AppLockApplication.isForegorund = false;
        permissions(false, false); // as on a fresh device (Robolectric allows usage access)
        // AppLockApplication binds its Foreground listener on a background thread: wait for it.
        Field binding = AppLockApplication.class.getDeclaredField("listenerBinding");
        // Polls at most 500 times 10 ms, about 5 s; if the field stays null the loop just ends and
        // the test goes on without failing here.
        binding.setAccessible(true);
        for (int i = 0; i < 500 && binding.get(app) == null; i++) Thread.sleep(10);
    }

    @Test
    public void firstRun_splashToHome_storesWhatTheUserChose() throws Exception {
        // Six candidates; the top-app list must show five of them and never the unrelated notes
        // package installed below.
        String[] favourites = {"com.whatsapp", "com.google.android.youtube", "com.facebook.katana",
                "com.instagram.android", "org.telegram.messenger", "com.twitter.android"};
        for (String p : favourites) Screens.install(app, p, p);
        Screens.install(app, "com.example.notes", "com.example.notes");

        // Fresh install: after its 4 s of looper time, Splash leads to PIN creation.
        launch();
        Activity setPin = start(next(SetPasswordActivity.class));
        Screens.tapPin(setPin, R.id.rvSetPassword, "1234");
        // Four digits open the confirm screen for result; forResult takes that start out of both
        // of Robolectric's queues.
        Activity confirm = start(forResult(setPin, SetPasswordConfirmActivity.class.getName()));
        Screens.tapPin(setPin, R.id.rvSetPassword, "5"); // one tap more before the confirm screen covers it
        // The entered PIN, in the spaced form the app stores, must not appear in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("1 2 3 4"));
        // A mismatched confirmation shows the mismatch toast after 300 ms and clears the typed
        // digits, so the correct PIN can be entered from scratch.
        Screens.tapPin(confirm, R.id.rvSetPassword, "1243");
        idle(300);
        assertEquals(app.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) confirm.findViewById(R.id.tvFillPin)).getText().toString());
        Screens.tapPin(confirm, R.id.rvSetPassword, "1234");

        Activity question = start(next(SecurityQuestionActivity.class));
        // Submitting before a question is chosen must only toast and start nothing.
        question.findViewById(R.id.tvSubmit).performClick();
        assertEquals(app.getString(R.string.please_enter_sequrity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        question.findViewById(R.id.tvSequrityQuestion).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the item at position 2 of the dialog's list; the stored question is later compared
        // with SequrityQuestionList().get(2).
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        ((TextView) question.findViewById(R.id.edtAnswer)).setText(" May ");
        question.findViewById(R.id.tvSubmit).performClick();

        Activity top = start(next(TopApplicationListActivity.class));
        RecyclerView rv = top.findViewById(R.id.rvTopApplication);
        // The adapter can arrive after loading work, so each round sleeps 10 ms and runs the main
        // looper's due tasks, for at most 500 rounds.
        for (int i = 0; i < 500 && rv.getAdapter() == null; i++, Screens.idle()) Thread.sleep(10);
        // Without a layout, findViewHolderForAdapterPosition returns null; the 480x1600 size gives
        // every row a bound view holder.
        Screens.layout(top.getWindow().getDecorView(), 480, 1600);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAppName)).getText().toString());
        }
        assertEquals(5, shown.size());
        assertTrue(Arrays.asList(favourites).containsAll(shown));
        // Removing the unticked row from shown leaves exactly the packages that must end up
        // locked.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_compat).performClick(); // untick one
        shown.remove(0);
        top.findViewById(R.id.tvLock).performClick();

        Intent permIntent = forResult(top, PermissionActivity.class.getName());
        Activity perm = start(permIntent);
        perm.findViewById(R.id.tvAllowPermission).performClick();
        // The first Allow opens usage access settings; a cancelled return with access still off
        // keeps the page open.
        shadowOf(perm).receiveResult(forResult(perm, Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_CANCELED, null);
        assertFalse(perm.isFinishing()); // usage access still off: the page stays
        permissions(true, false);
        // With usage access now granted, this Allow still opens usage access settings. Only the
        // returned result moves the page on, so the tap after it opens the overlay settings.
        perm.findViewById(R.id.tvAllowPermission).performClick();
        shadowOf(perm).receiveResult(forResult(perm, Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_CANCELED, null);
        perm.findViewById(R.id.tvAllowPermission).performClick();
        // With both granted, the return from the overlay settings gives RESULT_OK.
        permissions(true, true);
        shadowOf(perm).receiveResult(forResult(perm, Settings.ACTION_MANAGE_OVERLAY_PERMISSION), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(perm).getResultCode());
        // Robolectric does not deliver results between activities, so the permission page's result
        // is passed to the top-app list here.
        shadowOf(top).receiveResult(permIntent, Activity.RESULT_OK, shadowOf(perm).getResultIntent());

        // The list then opens Home, which starts LockService.
        start(next(HomeActivity.class));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The PIN tapped as 1234 is stored with spaces between the digits.
        assertEquals("1 2 3 4", SharedPrefrencesData.getPassword(Constant.SETPASSWORD));
        assertEquals(Constant.SequrityQuestionList().get(2), SharedPrefrencesData.getStringName(Constant.SEQURITY_QUESTION));
        assertEquals("May", SharedPrefrencesData.getStringName(Constant.SEQURITY_ANSWER));
        assertEquals("Done", SharedPrefrencesData.getPasswordDone(Constant.SETPASSWORD_DONE));
        assertEquals("Pin Lock", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE));
        List<String> locked = new ArrayList<>();
        for (CommLockInfo info : new CommLockInfoManager(app).getAllCommLockInfos()) {
            if (info.isLocked()) locked.add(info.getPackageName());
        }
        // The lock table must hold exactly the rows left ticked: same count, and every ticked
        // package present.
        assertEquals(shown.size(), locked.size());
        assertTrue(locked.containsAll(shown));
    }

    /** Permission pages show only for what is missing; with nothing missing the screen passes at once. */
    @Test
    public void permissionPages_grantedOnesPass() throws Exception {
        // Usage access on, overlay off: Allow skips usage access and goes straight to the overlay
        // settings.
        permissions(true, false);
        Intent intent = new Intent(app, PermissionActivity.class).putExtra(Constant.INTENT_CHECk_FROM, "TopApplication");
        start(intent).findViewById(R.id.tvAllowPermission).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        permissions(true, true);
        // With both granted, a freshly built page finishes during setup with RESULT_OK, before any
        // tap.
        Activity granted = start(intent);
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    @Test
    public void laterRun_splashToHome_appAsksPinWhenItComesBack() {
        // A stored PIN and the done flag make Splash skip the setup screens.
        laterRun();
        permissions(true, true);
        ActivityController<SplashActivity> splash = launch();
        // Home is built from the intent Splash started and is set up before Splash stops, in the
        // order of a real screen change.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup();
        splash.pause().stop();
        // the app came to the front (Foreground listener): its own PIN screen opens over Home
        ActivityController<UnlockPasswordActivity> unlock = unlockScreen(UnlockPasswordActivity.class);

        // A wrong PIN shows the mismatch toast and keeps the unlock screen open.
        Screens.tapPin(unlock.get(), R.id.rvSetPassword, "4321");
        idle(300);
        assertEquals(app.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.get().isFinishing());
        Screens.tapPin(unlock.get(), R.id.rvSetPassword, "1234");
        assertTrue(unlock.get().isFinishing());
        // Once unlocked, Home resuming must not start a second unlock screen.
        unlock.pause().stop().destroy();
        home.resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        home.pause().stop(); // to the background and back
        home.restart().resume();
        // After Home goes to the background and returns, the unlock screen is asked for again.
        unlockScreen(UnlockPasswordActivity.class);
    }

    /** Without usage access, or without overlay, Splash opens the top-app list instead of Home. */
    @Test
    public void laterRun_splashRoutesToTopAppListWhilePermissionsMissing() {
        laterRun();
        // Two cases: usage off with overlay on, then usage on with overlay off. next pops each
        // start, so the second round sees only its own.
        for (boolean usage : new boolean[]{false, true}) {
            permissions(usage, !usage);
            launch();
            next(TopApplicationListActivity.class);
        }
    }

    /** Splash leaves for the next screen only while shown, once, and finishes (back does not return to it). */
    @Test
    public void splash_navigatesOnceWhileShown_thenFinishes() {
        laterRun();
        permissions(true, true);
        // Built directly instead of through launch so the test can control the delay in steps.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Splash stops after 1 s; 4 s more passes with nothing started, so navigation waits while
        // Splash is not shown.
        idle(1000);
        splash.pause().stop(); // left during the delay
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.restart().resume();
        // Once resumed, Home starts within 4 s. The following null proves it started only once,
        // and Splash finishes.
        idle(4000);
        next(HomeActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    /** Pattern type opens the pattern screen; a return from a permission screen opens none; Home re-arms. */
    @Test
    public void relock_patternType_notAfterPermissionScreen_reArmedByHome() {
        laterRun();
        // The pattern lock type makes the relock use UnlockPatternActivity instead of the PIN
        // screen.
        SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, app.getString(R.string.password_type_pattern_lock));
        // Overlay missing, so the permission page's Allow goes to the overlay settings.
        permissions(true, false);
        ActivityController<PermissionActivity> perm = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra(Constant.INTENT_CHECk_FROM, "TopApplication")).setup();
        unlockScreen(UnlockPatternActivity.class).pause().stop().destroy(); // the app came to the front

        // The overlay settings start is popped; stopping and restarting the page stands for
        // leaving to the settings and coming back, and no unlock screen may follow.
        perm.get().findViewById(R.id.tvAllowPermission).performClick();
        shadowOf(app).getNextStartedActivity(); // the system overlay screen
        perm.pause().stop();
        perm.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        perm.pause().stop().destroy();
        // Between the permission page's destroy and Home going to the background, 700 ms of looper
        // time lets pending main-looper work run.
        idle(700);
        home.pause().stop();
        home.restart().resume();
        unlockScreen(UnlockPatternActivity.class);
    }

    /**
     * Starts Splash with the launcher intent and runs 4 s of looper time; the callers then read
     * what Splash started.
     */
    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(4000);
        return splash;
    }

    /**
     * The unlock screen must name this app itself in lock_package_name; it is then built and set
     * up from that intent.
     */
    private <T extends Activity> ActivityController<T> unlockScreen(Class<T> expected) {
        Intent intent = next(expected);
        assertEquals(app.getPackageName(), intent.getStringExtra("lock_package_name"));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private Intent next(Class<? extends Activity> expected) {
        // Pops the next started activity; if nothing was started, intent is null and the next line
        // fails with a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A start for result is in both of Robolectric's lists: take it from both. */
    private Intent forResult(Activity from, String expected) {
        // The entry for result must be the very intent at the head of the application queue, and
        // taking it there empties that queue for later next calls.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(app).getNextStartedActivity());
        // Settings screens are started by action with no component, so for them the action is
        // compared.
        assertEquals(expected, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        return intent;
    }

    private static Activity start(Intent intent) throws Exception {
        // Works only for explicit intents, as it loads the activity class named by the component.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What a finished first run leaves behind. */
    private static void laterRun() {
        // Stored in the spaced form that the first run leaves, as its final checks confirm.
        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, "1 2 3 4");
        SharedPrefrencesData.SetPasswordDone(Constant.SETPASSWORD_DONE, "Done");
    }

    private void permissions(boolean usage, boolean overlay) {
        // Off means MODE_DEFAULT, not an explicit denial; the tests expect the app to treat it as
        // no usage access.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        ShadowSettings.setCanDrawOverlays(overlay);
    }
}
