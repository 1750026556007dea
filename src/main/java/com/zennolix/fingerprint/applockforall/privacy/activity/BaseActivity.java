/*
 * Base for the app's screens: it registers each activity with AppLockApplication on create and
 * unregisters it on destroy. On resume, when the application's foreground flag is set, it clears
 * the flag and opens the PIN or pattern unlock screen, if a password is set up and
 * Constant.LockScreenShowPermission is false.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.applockforall.privacy.AppLockApplication;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;

/**
 * Base for the activity
 *
 */

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockApplication.getApp().doForCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before any other check, so only the first screen resumed after the
        // flag is set reacts, even when no unlock screen is opened.
        if (AppLockApplication.isForegorund) {
            AppLockApplication.isForegorund = false;
            if (Constant.LockScreenShowPermission == false) {
                Log.e("PermissionEnable", "" + Constant.LockScreenShowPermission);
                // The unlock screen is shown only when the stored setup marker equals "Done",
                // ignoring case. Before that, resuming does nothing.
                if (SharedPrefrencesData.getPasswordDone(Constant.SETPASSWORD_DONE).equalsIgnoreCase("Done")) {
                    Intent intent = null;
                    String lockType = SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE);
                    Log.e("PasswordType=", lockType);
                    // The stored lock type is matched against the PIN and pattern string
                    // resources. Any other value leaves intent null and nothing is started.
                    if (lockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))) {
                        intent = new Intent(this, UnlockPasswordActivity.class);
                    } else if (lockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))) {
                        intent = new Intent(this, UnlockPatternActivity.class);
                    }
                    if (intent != null) {
                        // The extras give this app's own package as the one to unlock and
                        // "lock_from_finish" as the caller. NEW_TASK is set on the flags.
                        intent.putExtra("lock_package_name", "com.zennolix.fingerprint.applockforall.privacy");
                        intent.putExtra("lock_from", "lock_from_finish");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } else {
                Log.e("PermissionEnable", "" + Constant.LockScreenShowPermission);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLockApplication.getApp().doForFinish(this);
    }

    /**
     * Calls the superclass finish directly, so any finish override in a subclass is skipped.
     */
    public final void clear() {
        super.finish();
    }


}
