/*
 * Checks HomeActivity's entries and its back handling. Each entry is tapped, and the next started
 * activity is popped and matched by class. While runtime permissions are missing, the selfie and
 * photo vault entries first open PermissionRuntimeActivity. Its result is handed back to Home by
 * hand, and only RESULT_OK leads on to the chosen screen. Back first asks for a rating. Once the
 * rating is accepted, later backs open the promotion screen and finish Home.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The shadow application's started-activity and started-service queues are shared by every
     * helper and every check in a test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void reset() throws Exception {
        // Dexter keeps a static singleton; setting it to null by reflection means a test does not
        // begin with a request left over from an earlier one.
        java.lang.reflect.Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent open(Activity home, int entry) {
        // Returns the next started activity after the tap, or null when the tap started nothing.
        home.findViewById(entry).performClick();
        return app.getNextStartedActivity();
    }

    private static void is(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** The framework's part: the result goes back to the caller. */
    private static void back(PermissionRuntimeActivity perm, Activity home) {
        assertTrue(perm.isFinishing());
        // perm.getIntent() is the intent Home started, so Home's result handling receives the same
        // request along with the permission screen's code and data.
        shadowOf(home).receiveResult(perm.getIntent(), shadowOf(perm).getResultCode(), shadowOf(perm).getResultIntent());
    }

    @Test
    public void entriesOpenTheirScreens_vaultsAndSelfiesAskPermissionsFirst() {
        HomeActivity home = home();
        // Setting Home up starts LockService.
        is(LockService.class, app.getNextStartedService());
        is(AppLockActivity.class, open(home, R.id.tvAppLock));
        is(SettingActivity.class, open(home, R.id.tvSetting));

        // Not granted: the permission screen first; leaving it without a grant opens nothing.
        Intent ask = open(home, R.id.tvSelfie);
        is(PermissionRuntimeActivity.class, ask);
        PermissionRuntimeActivity perm = Robolectric.buildActivity(PermissionRuntimeActivity.class, ask).setup().get();
        // Leaving by back without any grant.
        perm.findViewById(R.id.ivBackPermission).performClick();
        back(perm, home);
        assertNull(app.getNextStartedActivity());

        // Allow, the system grants: RESULT_OK and the chosen screen opens.
        perm = Robolectric.buildActivity(PermissionRuntimeActivity.class, open(home, R.id.tvPhotoVault)).setup().get();
        // Allow starts Dexter's activity; the three permissions are granted before that activity
        // runs, so the request comes back granted.
        Intent system = open(perm, R.id.tvAllowPermission);
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.buildActivity(DexterActivity.class, system).setup();
        Screens.idle();
        back(perm, home);
        is(PhotoValuteNewActivity.class, app.getNextStartedActivity());

        // With the permissions now held, these entries open their screens directly, the selfie
        // entry included.
        is(VideoValuteNewActivity.class, open(home, R.id.tvVideoVault));
        is(PhotoValutUnHideActivity.class, open(home, R.id.tvUnhidePhoto));
        is(SelfiCameraActivity.class, open(home, R.id.tvSelfie));
    }

    @Test
    public void back_asksForRatingOnce_thenShowsPromotionAndLeaves() {
        HomeActivity home = home();
        // First back shows the rating dialog; its negative button finishes Home.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(home.isFinishing()); // Later leaves

        home = home();
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.home_rate_title), shadowOf(prompt).getTitle()); // asked again
        // The positive button opens the store page through ACTION_VIEW, with the package and URL
        // checked below; Home stays open.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Constant.PLAYSTORE_URL + home.getPackageName(), store.getDataString());
        assertFalse(home.isFinishing());

        // Clearing the recorded dialogs makes a null below prove that this back showed none.
        ShadowAlertDialog.reset();
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // rated: not asked again
        // After rating, back starts ActivityCusomAd and finishes Home; building the ad screen from
        // that intent checks it sets up without failing.
        Intent ad = app.getNextStartedActivity();
        is(ActivityCusomAd.class, ad);
        assertTrue(home.isFinishing());
        Robolectric.buildActivity(ActivityCusomAd.class, ad).setup();
    }
}
