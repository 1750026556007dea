/*
 * Tests locking of other apps. The app lock list covers lock all, the per-row toggle, search and
 * ordering. The CommLockInfoManager table is synced with installed packages. LockService asks for
 * the PIN or the pattern when a locked app comes to the front. An alarm and a job keep LockService
 * running, and InstallAppDialogService shows an overlay when a new package arrives. Foreground
 * changes are faked as UsageStatsManager events with rising timestamps, each followed by 400 ms of
 * looper time for the running service to react. AsyncTasks run inline on the calling thread, and
 * the lock table is read back directly to check the outcomes.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.*;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.services.*;
import com.zennolix.fingerprint.applockforall.privacy.servicetest.*;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app lock list, locking other apps and the new-app prompt. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsLockTest {
    /**
     * Three of these packages are installed in setUp; DELTA and EPSILON are installed later by
     * individual tests.
     */
    private static final String ALPHA = "com.example.alpha", BETA = "com.example.beta", GAMMA = "com.example.gamma",
            DELTA = "com.example.delta", EPSILON = "com.example.epsilon";
    private Application app;
    private CommLockInfoManager table;
    /**
     * Starts 30 s in the past and is incremented before each event, so every faked event is 1 ms
     * after the previous one and their order is strict.
     */
    private long eventTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The cached app list is emptied so every test starts by reading the table; the first test
        // clears it again to stand for a restart.
        Constant.listFirstTimeGet.clear();
        AppLockApplication.isForegorund = false;
        LockService.allow(null);
        // AsyncTasks run on the calling thread; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screens.install(app, ALPHA, "Alpha");
        Screens.install(app, BETA, "Beta");
        Screens.install(app, GAMMA, "Gamma");
        table = new CommLockInfoManager(app);
        // With this start and 1 ms steps, events stay in the recent past for the run's length.
        eventTime = System.currentTimeMillis() - 30_000;
        // The PIN stored in spaced form, matching the 1234 taps below.
        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, "1 2 3 4");
    }

    @Test
    public void appLockList_lockOneOrAll_search_reopen() throws Exception {
        AppLockActivity list = openAppLockFromHome();
        // Freshly opened, all three rows are unlocked in name order.
        assertEquals(asList("Alpha-", "Beta-", "Gamma-"), rows(list));

        // The first tap locks every app with a toast; a second tap unlocks them all.
        list.findViewById(R.id.ivLockAllApp).performClick();
        assertEquals("Locked all app", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Alpha+", "Beta+", "Gamma+"), rows(list));
        assertEquals(asList(ALPHA, BETA, GAMMA), locked());
        list.findViewById(R.id.ivLockAllApp).performClick();
        assertEquals(asList("Alpha-", "Beta-", "Gamma-"), rows(list));
        assertEquals(asList(), locked());

        // Tapping Gamma's row body locks it. Beta's switch is tapped twice, locking and then
        // unlocking, so the latest toast reports the unlock.
        row(list, 2).findViewById(R.id.llClickRl).performClick();
        assertEquals("Locked Gamma", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.switch_compat).performClick();
        row(list, 1).findViewById(R.id.switch_compat).performClick();
        assertEquals("Unlocked Beta", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Alpha-", "Beta-", "Gamma+"), rows(list));
        assertEquals(asList(GAMMA), locked());

        list.findViewById(R.id.ivSearchApp).performClick();
        EditText search = list.findViewById(R.id.edtSearch);
        search.setText("GAM");
        // "GAM" matches Gamma regardless of case; "zzz" matches nothing, so the empty view shows
        // and the list hides.
        Screens.until(() -> rows(list).equals(asList("Gamma+")));
        search.setText("zzz");
        Screens.until(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE
                && list.findViewById(R.id.rvAppLock).getVisibility() == View.GONE);

        // Reopened in this process (cache), then after a restart (table): locked first.
        list.finish();
        // Locked apps come first, ahead of the others in name order.
        assertEquals(asList("Gamma+", "Alpha-", "Beta-"), rows(openAppLockFromHome()));
        Constant.listFirstTimeGet.clear();
        // With the cache cleared the list is rebuilt from the table and keeps the same order and
        // lock state.
        assertEquals(asList("Gamma+", "Alpha-", "Beta-"), rows(openAppLockFromHome()));
    }

    /** One app removed and one added since the last sync (same count): the table follows both. */
    @Test
    public void tableSync_sameCount_addsNewDropsGone() throws Exception {
        startWithTable();
        ShadowSettings.setCanDrawOverlays(true);
        // Beta leaves and Delta arrives through the prompt, where it is locked, so the count stays
        // three.
        uninstall(BETA);
        prompt(DELTA, "Delta").findViewById(R.id.tvLock).performClick();
        idle(2000);
        assertEquals(asList(DELTA), locked());

        // A second swap with no prompt: Gamma leaves and Epsilon arrives. The list then shows
        // exactly the installed apps, with Delta locked and first.
        uninstall(GAMMA);
        Screens.install(app, EPSILON, "Epsilon");
        assertEquals(asList("Delta+", "Alpha-", "Epsilon-"), rows(openAppLockFromHome()));
    }

    @Test
    public void lockedAppInFront_asksPin_wrongTakesSelfie_rightLetsThrough() throws Exception {
        startWithTable();
        table.lockCommApplication(ALPHA);

        // An unlocked app in front starts nothing; locked Alpha brings up the PIN screen naming
        // ALPHA.
        toFront(BETA);
        assertNull(shadowOf(app).getNextStartedActivity());
        toFront(ALPHA);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockPasswordActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(ALPHA, prompt.getStringExtra("lock_package_name"));
        // The unlock screen belongs to this app, so this app's own package comes to the front
        // next.
        toFront(app.getPackageName());

        UnlockPasswordActivity unlock = Robolectric.buildActivity(UnlockPasswordActivity.class, prompt).setup().get();
        // A wrong PIN shows the toast, clears the digits and starts CamerSelfiService, and the
        // screen stays open.
        Screens.tapPin(unlock, R.id.rvSetPassword, "1111");
        idle(300);
        assertEquals(app.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) unlock.findViewById(R.id.tvFillPin)).getText().toString());
        assertEquals(CamerSelfiService.class.getName(), nextService());
        assertFalse(unlock.isFinishing());

        // The right PIN finishes the screen. Alpha coming to the front again without another app
        // in between starts nothing.
        Screens.tapPin(unlock, R.id.rvSetPassword, "1234");
        assertTrue(unlock.isFinishing());
        toFront(ALPHA);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once Beta has been in front in between, Alpha asks again.
        toFront(BETA);
        toFront(ALPHA);
        assertEquals(ALPHA, shadowOf(app).getNextStartedActivity().getStringExtra("lock_package_name"));
    }

    @Test
    public void lockRules_patternType_tableReadLive() throws Exception {
        startWithTable();
        table.lockCommApplication(ALPHA);
        // The pattern lock type makes the prompt UnlockPatternActivity.
        SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, app.getString(R.string.password_type_pattern_lock));
        toFront(ALPHA);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockPatternActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(ALPHA, prompt.getStringExtra("lock_package_name"));

        // Unlocking straight through the table while the service runs stops the prompt, so the
        // service reads the table afresh and not a copy.
        table.unlockCommApplication(ALPHA);
        toFront(BETA);
        toFront(ALPHA);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockServiceKeptAlive_byAlarmThroughReceiver_andJobChain() throws Exception {
        BackgroundManager.getInstance().init(app).startAlarmManager();
        // The alarm's PendingIntent is sent by hand, and idle(0) runs what it queued; LockService
        // must then be started.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idle(0);
        assertEquals(LockService.class.getName(), nextService());

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job for MyJobService exists. After cancelling, running onStartJob by hand
        // starts LockService and schedules the next job.
        assertEquals(MyJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        jobs.cancelAll();
        Robolectric.buildService(MyJobService.class).create().get().onStartJob(null);
        assertEquals(LockService.class.getName(), nextService());
        assertEquals(MyJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void newApp_overlayNamesIt_lockLocksIt() throws Exception {
        startWithTable();
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay names the new app. Lock removes the overlay within 2 s, locks DELTA and
        // starts LockService.
        View overlay = prompt(DELTA, "Delta");
        assertEquals("Delta", ((TextView) overlay.findViewById(R.id.tvAppNameInstall)).getText().toString());
        overlay.findViewById(R.id.tvLock).performClick();
        idle(2000);

        assertNull(overlay());
        assertEquals(asList(DELTA), locked());
        assertEquals(LockService.class.getName(), nextService());
    }

    @Test
    public void newAppPromptRules_noGrantOrUpdate_noPrompt_closeOnlyRemovesOverlay() throws Exception {
        startWithTable();
        Screens.install(app, DELTA, "Delta");
        // Without overlay permission no service starts; with permission, an update (replacing)
        // starts none either.
        assertNull(packageAdded(DELTA, false));
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(packageAdded(DELTA, true));

        // Closing only removes the overlay: no service is started and nothing is locked.
        prompt(DELTA, "Delta").findViewById(R.id.ivCloseInstallDialog).performClick();
        idle(2000);
        assertNull(overlay());
        assertNull(nextService());
        assertEquals(asList(), locked());

        // Lock on the next app's prompt locks that app only, not the one declined before.
        prompt(EPSILON, "Epsilon").findViewById(R.id.tvLock).performClick();
        // Only Epsilon ends up locked, not Delta, which was declined before.
        idle(2000);
        assertEquals(asList(EPSILON), locked());
        // restarted by the system with no intent: it keeps going
        Robolectric.buildService(InstallAppDialogService.class).create().get().onStartCommand(null, 0, 2);
    }

    private AppLockActivity openAppLockFromHome() {
        // Opens the list through Home's entry and gives its loading 2 s of looper time.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tvAppLock).performClick();
        AppLockActivity list = Robolectric.buildActivity(AppLockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(2000);
        return list;
    }

    /** Row texts as "Name+" (locked) or "Name-". */
    private List<String> rows(AppLockActivity list) {
        // A 480x1600 layout binds every row, which the view-holder lookups in row need.
        Screens.layout(list.getWindow().getDecorView(), 480, 1600);
        Screens.idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list.findViewById(R.id.rvAppLock)).getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            out.add(((TextView) item.findViewById(R.id.tvAppName)).getText()
                    + (((CheckBox) item.findViewById(R.id.switch_compat)).isChecked() ? "+" : "-"));
        }
        return out;
    }

    private View row(AppLockActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.rvAppLock)).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> locked() {
        List<String> out = new ArrayList<>();
        // Locked packages in the table's own order.
        for (CommLockInfo info : table.getAllCommLockInfos()) if (info.isLocked()) out.add(info.getPackageName());
        return out;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        // Class name of the next started service, or null when none was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The table as the first run leaves it (every launcher app, unlocked), LockService running. */
    private void startWithTable() throws Exception {
        // Fills the table from every launcher activity, all unlocked, as the first run would.
        table.instanceCommLockInfoTable(app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
        SpUtil.getInstance().putBoolean("lock_is_init_db", true);
        // BackgroundManager asks for LockService. Robolectric only records that start, so the
        // service is created and started here from the recorded intent.
        BackgroundManager.getInstance().init(app).startService(LockService.class);
        Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Screens.idle();
    }

    private void uninstall(String pkg) {
        // Removes both the launcher activity and the package so neither launcher queries nor
        // package lookups find the app any more.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(app.getPackageManager()).removePackage(pkg);
    }

    private void toFront(String pkg) {
        // The event is recorded with the next timestamp as a move to the foreground.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, ++eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(400);
    }

    /** PACKAGE_ADDED as the system sends it; returns the service it started, or null. */
    private Intent packageAdded(String pkg, boolean replacing) {
        // Sent with the package: data and EXTRA_REPLACING as the system does; idling lets the
        // receiver act before the started service is read.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        Screens.idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Installs the package, lets the receiver start the prompt service, runs it: its overlay. */
    private View prompt(String pkg, String label) {
        Screens.install(app, pkg, label);
        Intent start = packageAdded(pkg, false);
        // The receiver must start InstallAppDialogService. Created and started here, it adds its
        // overlay window.
        assertEquals(InstallAppDialogService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(InstallAppDialogService.class, start).create().startCommand(0, 1);
        return overlay();
    }

    /** The install overlay among the windows added through the WindowManager, or null. */
    private View overlay() {
        // Windows added through the WindowManager are recorded by its shadow; the install overlay
        // is the one that contains tvLock.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.tvLock) != null) return v;
        }
        return null;
    }
}
