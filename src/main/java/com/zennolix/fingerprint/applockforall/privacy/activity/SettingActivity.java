/*
 * Runs the settings screen from stored preferences. InitComponant binds the views, saves each
 * switch straight through SharedPrefrencesData, and attaches the lock-type and theme adapters,
 * whose lists SetListData fills. Choosing another lock type, choosing a theme, or tapping
 * change-password starts UnlockPasswordChangeActivity for a result. onActivityResult acts only on
 * RESULT_OK with "DONE": it stores the chosen type for LOCK_TYPE_CODE, then rebuilds both lists so
 * the marks follow what was saved. Share and rate hand off to Constant helpers.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.PasswordTypeAdapter;
import com.zennolix.fingerprint.applockforall.privacy.adapter.ThemeAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.PasswordSettingModel;
import com.zennolix.fingerprint.applockforall.privacy.model.ThemModel;

import java.util.ArrayList;

/**
 * Lock type, password, theme and toggle settings. Type, password and theme changes go through
 * UnlockPasswordChangeActivity, which checks the current PIN first and reports "DONE" or "CANCEL".
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, PasswordTypeAdapter.SetPasswordType, ThemeAdapter.SetThem {
    private Activity activity;
    private RecyclerView rvPasswordType, rvTheme;
    private TextView tvChangePassword, tvSecurityQuestion, tvPrivacyPolicy, tvShare, tvRate;
    private Switch swVibrate, swHidePattern, swFingerPrint;
    /**
     * Both lists belong to this screen and are changed in place, because the adapters keep these
     * same instances.
     */
    private ArrayList<PasswordSettingModel> passwordSettingModels = new ArrayList<>();
    private ArrayList<ThemModel> themModels = new ArrayList<>();
    private PasswordTypeAdapter passwordTypeAdapter;
    private ThemeAdapter themeAdapter;
    private int LOCK_TYPE_CODE = 100;
    /**
     * The theme pick and the password change share this code, and their result only triggers a
     * rebuild.
     */
    private int CHANGE_CODE = 101;
    /**
     * Lock type chosen in the list, stored once the change comes back "DONE".
     */
    private String ChosenType = "";

    // theme0-3 are PIN themes, theme4-7 pattern themes
    private int[] themeImages = {R.drawable.theme0, R.drawable.theme1, R.drawable.theme2, R.drawable.theme3,
            R.drawable.ic_pattern_selected_theme_for, R.drawable.ic_pattern_selected_theme_five,
            R.drawable.ic_pattern_selected_theme_six, R.drawable.ic_pattern_selected_theme_seven};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;
        InitComponant();
    }

    private void InitComponant() {
        rvPasswordType = findViewById(R.id.rvPasswordType);
        rvTheme = findViewById(R.id.rvTheme);
        tvChangePassword = findViewById(R.id.tvChangePassword);
        tvSecurityQuestion = findViewById(R.id.tvSecurityQuestion);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvShare = findViewById(R.id.tvShare);
        tvRate = findViewById(R.id.tvRate);
        swVibrate = findViewById(R.id.swVibrate);
        swHidePattern = findViewById(R.id.swHidePattern);
        swFingerPrint = findViewById(R.id.swFingerPrint);

        tvChangePassword.setOnClickListener(this);
        tvSecurityQuestion.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvRate.setOnClickListener(this);

        // Each switch uses the same getter default as the screens that read the setting.
        swVibrate.setChecked(SharedPrefrencesData.getBoolenValue(Constant.SETTING_VIBRATE));
        swHidePattern.setChecked(SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_HIDE_PATTERN));
        swFingerPrint.setChecked(SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT));
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, with no confirmation and no PIN check.
                SharedPrefrencesData.setBoolenValue(Constant.SETTING_VIBRATE, isChecked);
            }
        });
        swHidePattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefrencesData.setBoolenValueSetting(Constant.SETTING_HIDE_PATTERN, isChecked);
            }
        });
        swFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefrencesData.setBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT, isChecked);
            }
        });

        Constant.RecyclerViewLinearLayout(activity, rvPasswordType);
        passwordTypeAdapter = new PasswordTypeAdapter(activity, passwordSettingModels);
        passwordTypeAdapter.RegisterInterface(this);
        rvPasswordType.setAdapter(passwordTypeAdapter);

        // With eight images and four columns, the first row is the PIN themes theme0-3 and the
        // second the pattern themes theme4-7.
        Constant.RecyclerViewGridLayout(activity, rvTheme, 4);
        themeAdapter = new ThemeAdapter(activity, themModels);
        themeAdapter.RegisterInterface(this);
        rvTheme.setAdapter(themeAdapter);

        SetListData();
    }

    /**
     * Rebuilds both lists from the stored lock type and theme.
     */
    private void SetListData() {
        // The stored type is compared with the label strings themselves, so LOCK_TYPE holds one of
        // those two texts; a value matching neither leaves both rows unmarked.
        String mLockType = SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE);
        passwordSettingModels.clear();
        passwordSettingModels.add(new PasswordSettingModel(getString(R.string.password_type_pin_lock), mLockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))));
        passwordSettingModels.add(new PasswordSettingModel(getString(R.string.password_type_pattern_lock), mLockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))));
        passwordTypeAdapter.notifyDataSetChanged();

        // A theme is marked when this name equals "theme" plus its index, so a stored "theme5"
        // marks the sixth image.
        String themeName = Constant.getThemeName();
        themModels.clear();
        for (int i = 0; i < themeImages.length; i++) {
            // The name comes from the array index, so reordering themeImages changes which picture
            // a stored theme name points to.
            themModels.add(new ThemModel("theme" + i, ContextCompat.getDrawable(activity, themeImages[i]), themeName.equalsIgnoreCase("theme" + i)));
        }
        themeAdapter.notifyDataSetChanged();
    }

    @Override
    public void ClickPasswordType(int Position) {
        String mType = passwordSettingModels.get(Position).getLockType();
        // Tapping the type that is already stored does nothing.
        if (!mType.equalsIgnoreCase(SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE))) {
            // Kept here because the result only says "DONE" or "CANCEL", not which type was
            // picked.
            ChosenType = mType;
            startActivityForResult(new Intent(activity, UnlockPasswordChangeActivity.class)
                    .putExtra("lock_package_name", getPackageName()).putExtra("LockType", mType), LOCK_TYPE_CODE);
        }
    }

    /**
     * The theme is kept as temporary; SetPasswordConfirmActivity promotes it, with its lock type,
     * once the new code is confirmed.
     */
    @Override
    public void ClickTheme(int position) {
        SharedPrefrencesData.SetTempThemName(Constant.TEMP_THEME_NAME, themModels.get(position).getThemeName());
        // Positions 0-3 mean PIN and the rest pattern; for example, position 5 (theme5) asks for a
        // pattern.
        String mType = position < 4 ? getString(R.string.password_type_pin_lock) : getString(R.string.password_type_pattern_lock);
        // The type goes as "TempLockType" rather than "LockType", and CHANGE_CODE keeps
        // onActivityResult from storing ChosenType for this flow.
        startActivityForResult(new Intent(activity, UnlockPasswordChangeActivity.class)
                .putExtra("lock_package_name", getPackageName()).putExtra("TempLockType", mType), CHANGE_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChangePassword:
                // The stored type is passed, so changing the password keeps the same kind of lock.
                startActivityForResult(new Intent(activity, UnlockPasswordChangeActivity.class)
                        .putExtra("lock_package_name", getPackageName())
                        .putExtra("LockType", SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE)), CHANGE_CODE);
                break;
            case R.id.tvSecurityQuestion:
                // The extra tells the security question screen that it was opened from settings.
                startActivity(new Intent(activity, SecurityQuestionActivity.class).putExtra(Constant.SEQURITY_CHECK_FROM, "SettingActivity"));
                break;
            case R.id.tvPrivacyPolicy:
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
            case R.id.tvShare:
                Constant.ShareApplication(activity, getString(R.string.app_name_final), getString(R.string.setting_share_text));
                break;
            case R.id.tvRate:
                // RateApplication can throw ActivityNotFoundException when no app opens the rating
                // page; the exception is only logged.
                try {
                    Constant.RateApplication(activity);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes go through this check, so a "CANCEL" result or missing data leaves
        // everything as it was.
        if (resultCode == RESULT_OK && data != null && "DONE".equalsIgnoreCase(data.getStringExtra("DONE"))) {
            if (requestCode == LOCK_TYPE_CODE) {
                // Only a lock-type change is stored here; for CHANGE_CODE this screen stores
                // nothing and just re-reads.
                SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE, ChosenType);
            }
            // The lists are re-read from preferences so the marks show what is actually stored
            // now.
            SetListData();
        }
    }
}
