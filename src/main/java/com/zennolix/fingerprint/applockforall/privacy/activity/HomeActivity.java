/*
 * Routes each tap on the hub to its screen and starts LockService when BackgroundManager reports
 * it is not running. Entries that need storage and camera go through OpenWithPermission. That
 * method remembers the target in nextScreen, starts PermissionRuntimeActivity for a result, and
 * onActivityResult opens the target only on RESULT_OK. Back shows Constant's shared rating dialog,
 * whose buttons call ClickPositivNagativ, or opens the promotion screen and exits.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.PrefManagerRateUs;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.services.BackgroundManager;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;

/**
 * Hub screen with one entry per feature. The vault and selfie entries pass through
 * PermissionRuntimeActivity while storage or camera is not granted; the notifications screen asks
 * for its own access.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, Constant.DialogPositivNagativInterface {
    private Activity activity;
    private TextView tvAppLock, tvPhotoVault, tvVideoVault, tvUnhidePhoto, tvSelfie, tvNotification, tvSetting;
    private PrefManagerRateUs prefManagerRateUs;
    /**
     * Request code that onActivityResult matches to know the result came from
     * PermissionRuntimeActivity.
     */
    private int PERMISSION_CODE = 200;
    /**
     * Screen to open once PermissionRuntimeActivity returns RESULT_OK.
     */
    private Class<?> nextScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;
        // Its first-time flag decides which branch onBackPressed takes.
        prefManagerRateUs = new PrefManagerRateUs(activity);
        InitComponant();

        // init(this) is called before each use of the singleton, and the service is started only
        // when not already running.
        if (!BackgroundManager.getInstance().init(this).isServiceRunning(LockService.class)) {
            BackgroundManager.getInstance().init(this).startService(LockService.class);
        }
    }

    private void InitComponant() {
        tvAppLock = findViewById(R.id.tvAppLock);
        tvPhotoVault = findViewById(R.id.tvPhotoVault);
        tvVideoVault = findViewById(R.id.tvVideoVault);
        tvUnhidePhoto = findViewById(R.id.tvUnhidePhoto);
        tvSelfie = findViewById(R.id.tvSelfie);
        tvNotification = findViewById(R.id.tvNotification);
        tvSetting = findViewById(R.id.tvSetting);

        tvAppLock.setOnClickListener(this);
        tvPhotoVault.setOnClickListener(this);
        tvVideoVault.setOnClickListener(this);
        tvUnhidePhoto.setOnClickListener(this);
        tvSelfie.setOnClickListener(this);
        tvNotification.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    /**
     * Re-arms the app's own lock, which the permission screens switch off while they are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constant.EnableLock();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAppLock:
                // The app lock list opens directly, with no storage or camera check.
                startActivity(new Intent(activity, AppLockActivity.class));
                break;
            case R.id.tvPhotoVault:
                OpenWithPermission(PhotoValuteNewActivity.class);
                break;
            case R.id.tvVideoVault:
                OpenWithPermission(VideoValuteNewActivity.class);
                break;
            case R.id.tvUnhidePhoto:
                OpenWithPermission(PhotoValutUnHideActivity.class);
                break;
            case R.id.tvSelfie:
                OpenWithPermission(SelfiCameraActivity.class);
                break;
            case R.id.tvNotification:
                startActivity(new Intent(activity, NotificationListActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }

    // The same three permissions PermissionRuntimeActivity asks for
    private void OpenWithPermission(Class<?> screen) {
        // All three must be granted; if even one is missing, the permission screen is shown
        // instead.
        if (Constant.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && Constant.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Constant.checkPermission(activity, Manifest.permission.CAMERA)) {
            startActivity(new Intent(activity, screen));
        } else {
            // Stored before the permission screen starts so the result handler knows where to go;
            // a later tap simply overwrites it.
            nextScreen = screen;
            startActivityForResult(new Intent(activity, PermissionRuntimeActivity.class), PERMISSION_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // nextScreen is a plain instance field, so if this activity was recreated while the
        // permission screen was up it is null and nothing opens.
        if (requestCode == PERMISSION_CODE && resultCode == RESULT_OK && nextScreen != null) {
            startActivity(new Intent(activity, nextScreen));
        }
        // Cleared after every result so a stale target cannot open on some later result.
        nextScreen = null;
    }

    /**
     * Until the user rates, back asks for a rating; after that it shows the house promotion and
     * leaves.
     */
    @Override
    public void onBackPressed() {
        if (prefManagerRateUs.isFirstTimeRateUs()) {
            // Registering this makes the dialog's buttons call back into ClickPositivNagativ.
            Constant.RegisterInterface(this);
            Constant.OpenAlertDialog(activity, getString(R.string.home_rate_title), getString(R.string.home_rate_message),
                    true, getString(R.string.home_rate_now), getString(R.string.home_rate_later));
        } else {
            startActivity(new Intent(activity, ActivityCusomAd.class));
            // Leaves the app: the splash screen under home would otherwise route back to it.
            finishAffinity();
        }
    }

    @Override
    public void ClickPositivNagativ(DialogInterface InterfaceDatda, String TypeButton) {
        // Only the button reported as "Positive" leads to the store; every other button closes the
        // app.
        if (TypeButton.equalsIgnoreCase("Positive")) {
            // Set before the store is launched, so it is recorded even when RateApplication
            // throws.
            prefManagerRateUs.setRateUs(false);
            try {
                Constant.RateApplication(activity);
            } catch (ActivityNotFoundException e) {
                // If no app can open the rating page, the failure is only logged and the hub stays
                // open.
                e.printStackTrace();
            }
        } else {
            // "Later" leaves the whole task, like the promotion branch of back.
            finishAffinity();
        }
    }
}
