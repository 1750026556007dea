/*
 * Locks a package behind a drawn pattern, with fingerprint as a second way in and a security
 * question that leads to drawing a new pattern. onCreate reads the guarded package through
 * UnlockPasswordActivity.ReadLockExtras and makes this activity the pattern view's listener. Every
 * finished drawing reaches onPatternDetected, which acts on isForgot and NewPattern. In normal
 * mode the drawing is checked against the stored pattern. In forgot mode it is taken twice and
 * saved when both drawings match. Unlocking, going home and the security question use the static
 * helpers of UnlockPasswordActivity.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.AppLockApplication;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.view.FingerprintHandlerChange;
import com.zennolix.fingerprint.applockforall.privacy.view.PatternLockView;

/**
 * Pattern screen over a locked app or this app: the same as UnlockPasswordActivity for the pattern
 * stored under SETPASSWORD_PATTERN. Forgot password asks the security question, then takes a new
 * pattern drawn twice.
 */
public class UnlockPatternActivity extends BaseActivity implements PatternLockView.OnPatternListener, FingerprintHandlerChange.CheckFinger {
    /**
     * Same object as this, kept for anonymous listeners and the static helpers.
     */
    private Activity activity;
    private PatternLockView plvPattern;
    private TextView tvAppName, tvForgotPassword;
    private ImageView ivAppLogo, ivEnableFingerPrint;
    /**
     * The package let through on success; this app's own package when the intent names none.
     */
    private String pkgName;
    /**
     * True after a right security answer; NewPattern then holds the first drawing until confirmed.
     */
    private boolean isForgot = false;
    /**
     * Empty until the first forgot-mode drawing is accepted, which is how onPatternDetected tells
     * first drawing from confirmation.
     */
    private String NewPattern = "";
    /**
     * Null when StartIfEnabled started no fingerprint check; visibility and onDestroy depend on
     * that.
     */
    private FingerprintHandlerChange fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_unlock_pattern);
        activity = this;
        plvPattern = findViewById(R.id.plvPattern);
        tvAppName = findViewById(R.id.tvAppName);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        ivAppLogo = findViewById(R.id.ivAppLogo);
        ivEnableFingerPrint = findViewById(R.id.ivEnableFingerPrint);

        pkgName = UnlockPasswordActivity.ReadLockExtras(activity, ivAppLogo);
        // Uses the first theme that Constant.GetPatternLockArrayLisy returns.
        plvPattern.setPatternTheme(Constant.GetPatternLockArrayLisy("").get(0));
        // Whether the drawn path is hidden follows the SETTING_HIDE_PATTERN setting.
        plvPattern.setInStealthMode(SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_HIDE_PATTERN));
        plvPattern.setOnPatternListener(this);

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockPasswordActivity.AskSecurityQuestion(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Entering forgot mode discards any earlier first drawing, so a new
                        // pattern is always drawn twice from scratch.
                        isForgot = true;
                        NewPattern = "";
                        plvPattern.clear();
                        tvAppName.setText(getString(R.string.unlock_draw_pattern));
                    }
                });
            }
        });

        fingerprintHandler = FingerprintHandlerChange.StartIfEnabled(activity, this);
        ivEnableFingerPrint.setVisibility(fingerprintHandler != null ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // Until a right security answer, every drawing is checked against the stored pattern.
        if (!isForgot) {
            // A too short pattern can never be the stored one, so it counts as wrong too.
            if (SharedPrefrencesData.getPasswordPattern(Constant.SETPASSWORD_PATTERN).equals(pattern)) {
                UnlockPasswordActivity.Unlock(activity, pkgName);
            } else {
                plvPattern.setWrongState();
                Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
                Constant.StartCameraService(activity);
            }
        } else if (pattern.length() < PatternLockView.MIN_LENGTH) {
            plvPattern.setWrongState();
            Constant.ShowCustomToast(activity, getString(R.string.unlock_pattern_too_short));
        } else if (NewPattern.isEmpty()) {
            NewPattern = pattern;
            plvPattern.clear();
            tvAppName.setText(getString(R.string.unlock_draw_pattern_confirm));
        } else if (NewPattern.equals(pattern)) {
            SharedPrefrencesData.SetPasswordPattern(Constant.SETPASSWORD_PATTERN, pattern);
            UnlockPasswordActivity.Unlock(activity, pkgName);
        } else {
            plvPattern.setWrongState();
            Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
        }
    }

    @Override
    public void CheckSucOrFail(boolean ISSucc, String Message) {
        Log.e("Fingerprint", Message);
        if (ISSucc) {
            UnlockPasswordActivity.Unlock(activity, pkgName);
        } else {
            Constant.StartCameraService(activity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must precede ReadLockExtras, which reads the package from activity.getIntent().
        setIntent(intent);
        pkgName = UnlockPasswordActivity.ReadLockExtras(activity, ivAppLogo);
    }

    @Override
    protected void onResume() {
        // This screen is the lock itself: its own arrival must not make BaseActivity open another.
        AppLockApplication.isForegorund = false;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the launcher and closes the lock instead of returning to the guarded app.
        UnlockPasswordActivity.GoHome(activity);
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) {
            // Ends the fingerprint listening that StartIfEnabled began.
            fingerprintHandler.stopAuth();
        }
        super.onDestroy();
    }
}
