/*
 * Covers hiding the notifications of apps the user picks. The picker is NotificationAppsActivity.
 * NotificationListener removes a picked app's notifications and stores them, and
 * NotificationListActivity lists, opens and deletes the stored ones. Access is switched through
 * the enabled_notification_listeners secure setting. Without it the list starts PermissionActivity
 * and acts on its result. The stored list sits behind NotificationListener's static Save and Get
 * methods, used by both the service and the screen, so store() can seed it directly. Rows are read
 * only after a forced layout, because the list's view holders exist only for laid-out rows.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.model.NotificationListModel;
import com.zennolix.fingerprint.applockforall.privacy.services.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Hidden notifications of chosen apps. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * CHAT is the app that gets picked. NEWS stays unpicked and is also the package of every
     * seeded notification.
     */
    private static final String CHAT = "com.example.chat", NEWS = "com.example.news";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This static list is emptied before the installs, so the picker shows exactly the two
        // packages installed here, as Chat then News.
        Constant.installAppModelFirstTime.clear();
        Screens.install(app, CHAT, "Chat");
        Screens.install(app, NEWS, "News");
    }

    @Test
    public void pickApp_itsNotificationIsHiddenAndListed_openStartsTheApp() throws Exception {
        access(true);
        ActivityController<NotificationListActivity> screen = openFromHome();
        NotificationListActivity list = screen.get();
        assertNull(shadowOf(list).getNextStartedActivity()); // access on: no permission page
        assertEquals(View.VISIBLE, list.findViewById(R.id.llEmpty).getVisibility());

        list.findViewById(R.id.ivSelectApps).performClick();
        NotificationAppsActivity apps = start(shadowOf(list).getNextStartedActivity(), NotificationAppsActivity.class);
        // Row 0 is Chat, so ticking it picks the chat app only.
        assertEquals(asList("Chat", "News"), Screens.texts(apps.findViewById(R.id.rvInstallApp)));
        row(apps, R.id.rvInstallApp, 0).findViewById(R.id.ivCheckUnCheck).performClick();

        // The listener is created as a service. Each post goes through onNotificationPosted.
        // Afterwards only the NEWS notification is still active, so the picked app's one was taken
        // away.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        post(listener, CHAT, "Alice", "Hi there");
        post(listener, NEWS, "Headline", "Story");
        StatusBarNotification[] shown = listener.getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals(NEWS, shown[0].getPackageName()); // only the chosen app's is hidden

        // Pausing and resuming makes the list show what the listener stored meanwhile.
        screen.pause().resume();
        // A row shows the title, the text and the time label, which is "Just now" for a fresh
        // post.
        assertEquals(asList("Alice", "Hi there", "Just now"), Screens.texts(row(list, R.id.rvNotification, 0)));
        // Opening a row starts the app by its package and removes that entry from the store,
        // leaving the empty view.
        row(list, R.id.rvNotification, 0).findViewById(R.id.llOpenNotification).performClick();
        assertEquals(CHAT, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, NotificationListener.GetNotificationList().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void accessOff_permissionPageFirst_nothingListedWithoutIt() {
        // One notification is stored, yet the list shows no rows while access is off.
        store("Stored");
        access(false);
        ActivityController<NotificationListActivity> screen = openFromHome();
        NotificationListActivity list = screen.get();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvNotification)).getAdapter().getItemCount());
        Intent ask = shadowOf(list).getNextStartedActivity();
        PermissionActivity perm = start(ask, PermissionActivity.class);

        // Refused: the screen leaves.
        perm.findViewById(R.id.ivBackPermission).performClick();
        // The page's result is handed to the list by hand; after a refusal the list finishes.
        shadowOf(list).receiveResult(ask, shadowOf(perm).getResultCode(), shadowOf(perm).getResultIntent());
        assertTrue(list.isFinishing());

        // Granted in the system settings: RESULT_OK, and the list shows.
        screen = openFromHome();
        list = screen.get();
        ask = shadowOf(list).getNextStartedActivity();
        perm = start(ask, PermissionActivity.class);
        perm.findViewById(R.id.tvAllowPermission).performClick();
        // Allow opens the listener settings by that action. With access granted there, even a
        // cancelled return finishes the page.
        Intent system = shadowOf(perm).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", system.getAction());
        access(true);
        shadowOf(perm).receiveResult(system, Activity.RESULT_CANCELED, null);
        assertTrue(perm.isFinishing());
        // The result arrives between pause and resume, the order the framework uses, and the
        // resume then shows the stored item.
        screen.pause();
        shadowOf(list).receiveResult(ask, shadowOf(perm).getResultCode(), shadowOf(perm).getResultIntent());
        screen.resume();
        assertEquals(asList("Stored"), titles(list));
    }

    @Test
    public void delete_removesOnlyTheSelectedRows() {
        // store puts each title at index 0, so C, B, A are held as A, B, C, and the screen shows
        // them in that order.
        store("C", "B", "A");
        access(true);
        NotificationListActivity list = start(new Intent(app, NotificationListActivity.class), NotificationListActivity.class);
        assertEquals(asList("A", "B", "C"), titles(list)); // newest first
        // Rows 0 and 2 (A and C) end up selected; row 1 is tapped twice and ends up unselected.
        radio(list, 0);
        radio(list, 1);
        radio(list, 1); // a second tap unselects
        radio(list, 2);
        list.findViewById(R.id.ivDelete).performClick();
        // Only B is left, on the screen and in the static store.
        assertEquals(asList("B"), titles(list));
        assertEquals("B", NotificationListener.GetNotificationList().get(0).getTitle());
        assertEquals(1, NotificationListener.GetNotificationList().size());
    }

    @Test
    public void appSearch_noMatchShowsTheEmptyView() throws Exception {
        NotificationAppsActivity apps = start(new Intent(app, NotificationAppsActivity.class), NotificationAppsActivity.class);
        EditText search = apps.findViewById(R.id.edtSearch);
        // No app matches, so the empty view shows and the list is hidden; the checks go through
        // Screens.until rather than asserting at once.
        search.setText("zzz");
        Screens.until(() -> apps.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE
                && apps.findViewById(R.id.rvInstallApp).getVisibility() == View.GONE);
        // "NEW" matches the label News regardless of case and brings the list back.
        search.setText("NEW");
        Screens.until(() -> apps.findViewById(R.id.llEmpty).getVisibility() == View.GONE
                && Screens.texts(apps.findViewById(R.id.rvInstallApp)).equals(asList("News")));
    }

    private ActivityController<NotificationListActivity> openFromHome() {
        // Home's notification entry must start the list screen, and the list is built from that
        // very intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tvNotification).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationListActivity.class, next).setup();
    }

    private static <T extends Activity> T start(Intent next, Class<T> screen) {
        // Fails unless the intent names the expected class, then builds and sets up that activity.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void access(boolean on) {
        // On writes this app's listener component in flattened form; off writes an empty string.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                on ? new ComponentName(app, NotificationListener.class).flattenToString() : "");
    }

    /** Stores notifications as the listener does, newest first (the last one given on top). */
    private static void store(String... titles) {
        ArrayList<NotificationListModel> list = new ArrayList<>();
        // Adding at index 0 puts each new title in front, so the last title given ends up first.
        for (String title : titles) list.add(0, new NotificationListModel(NEWS, title, "text", null, ""));
        NotificationListener.SaveNotificationList(list);
    }

    private void post(NotificationListener listener, String pkg, String title, String text) {
        // The notification is registered as active in the shadow listener under id 1. It is then
        // found by its key and handed to onNotificationPosted, as the system would do when
        // posting.
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        String key = shadowOf(listener).addActiveNotification(pkg, 1, n);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) listener.onNotificationPosted(sbn);
        }
    }

    private static View row(Activity a, int list, int position) {
        // Lays out at 480x800 and runs the looper so the row has a view holder; for a position
        // that is not laid out this returns null and the call fails.
        Screens.layout(a.getWindow().getDecorView(), 480, 800);
        Screens.idle();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void radio(Activity a, int position) {
        row(a, R.id.rvNotification, position).findViewById(R.id.ivSelectUnSelect).performClick();
    }

    private static List<String> titles(Activity a) {
        RecyclerView rows = a.findViewById(R.id.rvNotification);
        Screens.layout(a.getWindow().getDecorView(), 480, 800);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Takes the first text found in each row's title view, for every row the adapter
            // counts.
            out.add(Screens.texts(rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvMessageTitle)).get(0));
        }
        return out;
    }
}
