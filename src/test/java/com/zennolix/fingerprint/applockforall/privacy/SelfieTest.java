/*
 * Robolectric tests for intruder selfies. The home screen opens SelfiCameraActivity, whose
 * take-selfie button starts CamerSelfiService. The service opens the front camera and writes a
 * .jpg into folder, and the list, the full-screen viewer and the delete-all dialog then work on
 * that file. The second test checks that the service stops itself and writes nothing when there is
 * no front camera or no camera permission. setUp grants permissions and makes AsyncTask work run
 * inline; camera registers fake cameras and must be called before the service runs.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.services.CamerSelfiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * android.hardware.Camera, used here, is deprecated.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SelfieTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // AsyncTask bodies run on the calling thread, so any file or list work they do is finished
        // by the time the call that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Where the tests expect the selfies: .AppLock/Selfi under the app's external files
        // directory.
        folder = new File(app.getExternalFilesDir(null), ".AppLock/Selfi");
    }

    @Test
    public void selfies_takeOne_openIt_deleteAllAsks() {
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The back camera is at id 0 and the front at id 1; an opened id of 1 shows that the front
        // one was chosen.
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tvSelfie).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfiCameraActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SelfiCameraActivity> c = Robolectric.buildActivity(SelfiCameraActivity.class, open).setup();
        SelfiCameraActivity a = c.get();
        Screens.idle();
        View empty = a.findViewById(R.id.llEmpty), delete = a.findViewById(R.id.tvDeletePhoto);
        assertTrue(empty.getVisibility() == View.VISIBLE && delete.getVisibility() == View.GONE);

        // Drops services started while the screens were set up, so the next lookup returns the one
        // that the tap starts.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.tvTakeSelfie).performClick();
        Intent shot = shadowOf(app).getNextStartedService();
        assertEquals(CamerSelfiService.class.getName(), shot.getComponent().getClassName());
        CamerSelfiService service = takeSelfie(shot);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(service).isStoppedBySelf());
        File[] shots = folder.listFiles();
        assertTrue(shots.length == 1 && shots[0].getName().endsWith(".jpg"));

        // A full stop-and-resume cycle makes the screen show the saved file in its list.
        c.pause().stop().restart().start().resume();
        Screens.idle();
        // Layout binds the list's first cell so that its holder can be found.
        Screens.layout(a.getWindow().getDecorView(), 480, 800);
        RecyclerView list = a.findViewById(R.id.rvSelfiList);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMain).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(SelfieCameraFullScreenImage.class.getName(), full.getComponent().getClassName());
        assertEquals(shots[0].getAbsolutePath(), full.getStringExtra("img_show"));
        Robolectric.buildActivity(SelfieCameraFullScreenImage.class, full).setup();

        // The negative button keeps the file and the list; the positive button removes the folder
        // itself and shows the empty state.
        answerDeleteAll(delete, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shots[0].exists() && list.getVisibility() == View.VISIBLE);
        answerDeleteAll(delete, DialogInterface.BUTTON_POSITIVE);
        assertFalse(folder.exists());
        assertTrue(empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
    }

    @Test
    public void selfieService_withoutFrontCameraOrPermission_savesNothingAndStops() {
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        Intent i = new Intent(app, CamerSelfiService.class).putExtra("Front_Request", true);
        // The front camera is requested, but only a back camera exists.
        assertTrue(shadowOf(takeSelfie(i)).isStoppedBySelf());
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The front camera is now present, but permission is denied: still nothing is saved.
        assertTrue(shadowOf(takeSelfie(i)).isStoppedBySelf());
        assertFalse(folder.exists());
    }

    private static void answerDeleteAll(View delete, int button) {
        // Clicking delete opens the dialog; the chosen button is then pressed on the latest dialog
        // shown.
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static CamerSelfiService takeSelfie(Intent intent) {
        // Builds, creates and starts a fresh service for each call, with flags 0 and start id 1,
        // and returns it so its stop state can be checked.
        return Robolectric.buildService(CamerSelfiService.class, intent).create().startCommand(0, 1).get();
    }
}
