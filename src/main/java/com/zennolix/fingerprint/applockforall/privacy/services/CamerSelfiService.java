/*
 * Starts one capture per request: onStartCommand reads the extras and calls takePicture, which
 * picks a camera by facing, opens it, sets the JPEG quality and starts a preview on an offscreen
 * texture. It then takes the shot, and the callback saves the bytes, releases the camera and stops
 * the service. The camera field is the shared busy flag: it is set when a camera opens and cleared
 * by releaseCamera on success, failure or destroy.
 */
package com.zennolix.fingerprint.applockforall.privacy.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.applockforall.privacy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one picture without a preview on screen and saves it as a JPEG in the folder
 * SelfiCameraActivity lists, then stops. Extras: "Front_Request" (front camera, default true) and
 * "Quality_Mode" (0 = best JPEG quality, otherwise a smaller file).
 */
@SuppressWarnings("deprecation")
public class CamerSelfiService extends Service {

    private Camera camera;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One picture at a time: a request while the camera is busy is dropped.
        if (camera == null) {
            // With a null intent the defaults apply: front camera and quality mode 0.
            boolean front = intent == null || intent.getBooleanExtra("Front_Request", true);
            int qualityMode = intent == null ? 0 : intent.getIntExtra("Quality_Mode", 0);
            takePicture(front, qualityMode);
        }
        return START_NOT_STICKY;
    }

    private void takePicture(boolean front, int qualityMode) {
        // findCamera gives -1 when no camera faces that way, for example a front request on a
        // device with only a back camera.
        int cameraId = findCamera(front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (cameraId < 0 || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e("CameraService", "No camera or permission");
            stopSelf();
            return;
        }
        try {
            // From here the field is non-null, so onStartCommand ignores new requests until
            // releaseCamera clears it.
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // Mode 0 gives quality 100; any other value, such as 1 or -1, gives 70.
            parameters.setJpegQuality(qualityMode == 0 ? 100 : 70);
            camera.setParameters(parameters);
            // The legacy Camera API needs a started preview before takePicture, and an unattached
            // SurfaceTexture supplies a target that shows nothing on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePicture(data);
                    // Releasing before stopSelf leaves the field null, so the release in onDestroy
                    // does nothing.
                    releaseCamera();
                    stopSelf();
                }
            });
        } catch (Exception e) {
            // A failure while opening, configuring or previewing still frees the camera and ends
            // the service.
            Log.e("CameraService", "" + e.getMessage());
            releaseCamera();
            stopSelf();
        }
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the wanted facing wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same folder as SelfiCameraActivity.FilePathSelfie.
     */
    private void savePicture(byte[] data) {
        // The leading dot in the folder name hides it in ordinary file listings.
        File folder = new File(getExternalFilesDir(null).getAbsolutePath() + "/." + getString(R.string.app_name_final) + "/Selfi/");
        folder.mkdirs();
        File file = new File(folder, "Selfi_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A failed write is only logged; the callback still releases the camera and stops.
            Log.e("CameraService", "" + e.getMessage());
        }
    }

    private void releaseCamera() {
        // The null check lets this run twice, from the callback and again from onDestroy.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
