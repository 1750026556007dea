package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.view.PatternLockView;

/**
 * New pattern: drawn once, then again to confirm. A match is stored under SETPASSWORD_PATTERN and
 * reported as "DONE" (back reports "CANCEL"), as SetPasswordActivity/SetPasswordConfirmActivity do
 * for the PIN.
 */
public class SetPatternActivity extends BaseActivity implements PatternLockView.OnPatternListener {
    private Activity activity;
    private PatternLockView plvPattern;
    private TextView tvAppName;
    private String FirstPattern = "";
    /**
     * Non-empty when a theme pick is pending: the look follows TEMP_THEME_NAME and a match promotes
     * it, with LOCK_TYPE, as SetPasswordConfirmActivity does.
     */
    private String TempLockType = "";
    private boolean isSetDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_set_pattern);
        activity = this;
        plvPattern = findViewById(R.id.plvPattern);
        tvAppName = findViewById(R.id.tvAppName);
        tvAppName.setText(getString(R.string.unlock_draw_pattern));

        Intent intent = getIntent();
        if (intent != null) {
            TempLockType = intent.getStringExtra("TempLockType");
        }
        // An empty name makes GetPatternLockArrayLisy use the saved theme.
        String ThemeName = TextUtils.isEmpty(TempLockType) ? "" : SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME);
        plvPattern.setPatternTheme(Constant.GetPatternLockArrayLisy(ThemeName).get(0));
        plvPattern.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        if (pattern.length() < PatternLockView.MIN_LENGTH) {
            plvPattern.setWrongState();
            Constant.ShowCustomToast(activity, getString(R.string.unlock_pattern_too_short));
        } else if (TextUtils.isEmpty(FirstPattern)) {
            FirstPattern = pattern;
            plvPattern.clear();
            tvAppName.setText(getString(R.string.unlock_draw_pattern_confirm));
        } else if (FirstPattern.equals(pattern)) {
            SharedPrefrencesData.SetPasswordPattern(Constant.SETPASSWORD_PATTERN, pattern);
            if (!TextUtils.isEmpty(TempLockType)) {
                SharedPrefrencesData.SetThemName(Constant.THEME_NAME, SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME));
                SharedPrefrencesData.SetTempThemName(Constant.TEMP_THEME_NAME, "");
                SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, TempLockType);
            } else {
                SharedPrefrencesData.SetThemName(Constant.THEME_NAME, Constant.getThemeName());
            }
            isSetDone = true;
            onBackPressed();
        } else {
            // The confirmation is asked again, as on SetPasswordConfirmActivity.
            plvPattern.setWrongState();
            Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
        }
    }

    /**
     * Always RESULT_OK; the "DONE" extra tells a stored pattern ("DONE") from a cancel ("CANCEL").
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("DONE", isSetDone ? "DONE" : "CANCEL");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
