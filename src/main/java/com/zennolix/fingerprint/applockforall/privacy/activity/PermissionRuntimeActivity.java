/*
 * Asks for storage read and write and camera runtime permissions through Dexter when the user taps
 * Allow, and closes with RESULT_OK once all are granted. A refusal that is not permanent repeats
 * the request. A permanent refusal shows a toast and opens this app's system details page instead.
 * Back, or any other click, closes without a result.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermissionRuntimeActivity extends BaseActivity implements View.OnClickListener {

    //Variable
    private Activity activity;

    //Layout
    private ImageView ivBackPermission;
    private TextView tvAllowPermission;
    private TextView tvPermissionMessage;
    private ImageView ivPermissionLogo;

    /**
     * Set only by a fully granted Dexter report; onBackPressed reads it to choose between
     * RESULT_OK and no result.
     */
    private boolean isGrant = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_runtime);

        activity = this;

        InitComponant();
    }

    private void InitComponant() {

        tvPermissionMessage = findViewById(R.id.tvPermissionMessage);
        ivBackPermission = findViewById(R.id.ivBackPermission);
        tvAllowPermission = findViewById(R.id.tvAllowPermission);

        tvPermissionMessage.setText("To use Photo,Video and Selfie, please allow the app to access photo,media and files.");

        ivBackPermission.setOnClickListener(this);
        tvAllowPermission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBackPermission:
                onBackPressed();
                break;

            case R.id.tvAllowPermission:
                Constant.LockScreenShowPermission = true;
                CallReadWritePermission();
                break;

            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The listener runs on the calling thread because of onSameThread, and each partial refusal
     * calls this method again, so the request repeats until all three are granted or one is
     * permanently denied.
     */
    private void CallReadWritePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    isGrant = true;
                    onBackPressed();
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    Constant.ShowCustomToast(activity, getString(R.string.enable_permission_setting));
                    openSettings();
                } else {
                    CallReadWritePermission();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing any rationale, so the system dialog
                // appears straight away.
                token.continuePermissionRequest();
            }


        }).onSameThread().check();
    }

    /**
     * Opens the details page of the package named in the URI, which is written out here rather
     * than read from getPackageName.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.zennolix.fingerprint.applockforall.privacy", null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    @Override
    public void onBackPressed() {
        // On success the caller receives RESULT_OK with an empty intent; otherwise finish leaves
        // the default RESULT_CANCELED.
        if (isGrant) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
