/*
 * Screen that confirms the stored four-digit code, or a fingerprint, before opening
 * SetPasswordActivity or SetPatternActivity to set a new lock. Keypad taps arrive in ClickNumber
 * from SetPasswordAdapter. The digits build up as space-separated text in tvFillPin, and
 * NumberOfFill counts them and decides which of the four indicator images are drawn filled. When
 * the fourth digit lands, the text is compared with the saved password: a match opens the setup
 * screen picked by TempLockType or LockType, and a mismatch resets the input after 200 ms.
 * Fingerprint listening starts during InitComponant and reports through CheckSucOrFail, while
 * onActivityResult forwards the setup screen's DONE extra to the caller and closes this screen.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;
import com.zennolix.fingerprint.applockforall.privacy.view.FingerprintHandlerChange;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Both callbacks, keypad taps through SetPasswordAdapter.SetPassword and fingerprint results
 * through FingerprintHandlerChange.CheckFinger, can open the same setup screens, always with
 * request code BACK_CODE.
 */
public class UnlockPasswordChangeActivity extends AppCompatActivity implements SetPasswordAdapter.SetPassword, FingerprintHandlerChange.CheckFinger {
    private ImageView mBgLayout;
    private TextView mHeadingLabel;
    // fill box
    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThree;
    private ImageView ivFourth;
    private RecyclerView rvSetPassword;
    /**
     * Keypad entries loaded from Constant.GetSetPasswordArrayList. Each item's getNumberOrBack is
     * either a digit text or "BackSpace", and the position passed to ClickNumber indexes into this
     * list.
     */
    private ArrayList<SetPasswordModel> setPasswordModels;
    private SetPasswordAdapter setPasswordAdapter;
    /**
     * Digits currently shown in tvFillPin. ClickNumber keeps it between 0 and 4; it selects the
     * filled indicators and triggers the password check when it reaches 4.
     */
    private int NumberOfFill = 0;
    /**
     * Holds the entered digits joined by single spaces, for example "1 2 3 4". Its trimmed text is
     * what gets compared with the saved password, so a match needs the stored value in that same
     * spaced form.
     */
    private TextView tvFillPin;
    private ImageView ivPinBg;
    private ImageView mAppLogo;
    private ImageView ivAppLogo;
    /**
     * Package whose icon is shown on this screen, read from the "lock_package_name" extra.
     */
    private String pkgName;

    private TextView mAppLabel;
    private TextView mUnLockText;
    private TextView mUnlockFailTip;
    private ImageView mUnLockIcon;
    private ApplicationInfo appInfo;
    private PackageManager packageManager;
    private String appLabel;
    private Drawable iconDrawable;
    private Activity activity;
    private Vibrator vibrator = null;
    private TextView tvForgotPassword;
    private CommLockInfoManager mLockInfoManager;

    /**
     * Current lock kind from the "LockType" extra, compared with the password_type_pin_lock and
     * password_type_pattern_lock strings to choose a setup screen. It stays the empty string when
     * the extra is absent.
     */
    private String LockType = "";
    /**
     * Read from the "TempLockType" extra. When non-empty it decides the setup screen in
     * ClickNumber instead of LockType, and it is forwarded to that screen.
     */
    private String TempLockType = "";
    /**
     * Request code used for both setup screens; onActivityResult acts only on results that carry
     * it.
     */
    private int BACK_CODE = 100;

    private ImageView ivEnableFingerPrint;
    /**
     * Copy of the fingerprint setting, read in FingerPerint. CheckSucOrFail ignores every callback
     * while it is false.
     */
    private boolean isEnableFingerPrint = false;
    // finger print
    private Cipher cipher;
    private KeyStore keyStore;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintHandlerChange fingerprintHanlder;
    /**
     * Alias of the AES key in AndroidKeyStore. generateKey creates it and cipherInit looks it up,
     * so both must use the same name.
     */
    private String KEY_NAME = "AndroidKey";
    private TextView tvAppName;
    private String actionFrom;
    private ImageView mFingerprintImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_unlock_password);
        activity = this;
        Log.e("Unlock==>", "Yes");
        // Runs after setContentView because InitComponant looks up views from that layout.
        InitComponant();

    }

    /**
     * Init variable and set Layout
     */
    private void InitComponant() {
        // Created before the adapter because the adapter is built from this list further down.
        setPasswordModels = new ArrayList<>();

        // May be null; ClickNumber checks for that before vibrating.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        packageManager = getPackageManager();
        mLockInfoManager = new CommLockInfoManager(activity);
        rvSetPassword = findViewById(R.id.rvSetPassword);
        tvFillPin = findViewById(R.id.tvFillPin);
        tvFillPin = findViewById(R.id.tvFillPin);
        ivFirst = findViewById(R.id.ivFirst);
        ivSecond = findViewById(R.id.ivSecond);
        ivThree = findViewById(R.id.ivThree);
        ivFourth = findViewById(R.id.ivFourth);
        ivAppLogo = findViewById(R.id.ivAppLogo);
        ivPinBg = findViewById(R.id.ivPinBg);
        tvAppName = findViewById(R.id.tvAppName);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        // The forgot-password link is hidden on this screen.
        tvForgotPassword.setVisibility(View.GONE);

        ivEnableFingerPrint = findViewById(R.id.ivEnableFingerPrint);
        // The fingerprint icon shows only when the setting is on. INVISIBLE, unlike GONE, keeps
        // its space in the layout.
        if (SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT)) {
            ivEnableFingerPrint.setVisibility(View.VISIBLE);
        } else {
            ivEnableFingerPrint.setVisibility(View.INVISIBLE);
        }
        Log.e("UnlockActi", "Yes");
        // Starts fingerprint listening when device and settings allow it. This runs before the
        // extras below are read, so LockType is still empty at this point.
        FingerPerint();
        if (getIntent() != null) {
            Intent intent = getIntent();
            pkgName = getIntent().getStringExtra("lock_package_name");
            actionFrom = getIntent().getStringExtra("lock_from");
            // Without this extra LockType stays empty. Then neither lock kind matches, and a
            // correct code opens nothing unless TempLockType is set.
            if (intent.hasExtra("LockType")) {
                LockType = intent.getStringExtra("LockType");
                Log.e("CheckLockType", LockType);


            } else {
                Log.e("CheckLockType", "Lock Type Null");
            }
            // Null when the extra is absent. ClickNumber checks it with TextUtils.isEmpty, which
            // treats null as empty, so LockType is used instead.
            TempLockType = intent.getStringExtra("TempLockType");
        }
        // Set Theme
        String themeName = Constant.getThemeName();
        // Any theme name other than theme1 to theme3 falls back to the theme0 background.
        if (themeName.equalsIgnoreCase("theme0")) {
            ivPinBg.setImageResource(R.drawable.theme0);
        } else if (themeName.equalsIgnoreCase("theme1")) {
            ivPinBg.setImageResource(R.drawable.theme1);
        } else if (themeName.equalsIgnoreCase("theme2")) {
            ivPinBg.setImageResource(R.drawable.theme2);
        } else if (themeName.equalsIgnoreCase("theme3")) {
            ivPinBg.setImageResource(R.drawable.theme3);
        } else {
            ivPinBg.setImageResource(R.drawable.theme0);
        }


        // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. If lookup
        // fails the exception is only logged and the layout's default logo stays.
        try {
            appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            iconDrawable = packageManager.getApplicationIcon(appInfo);
            ivAppLogo.setImageDrawable(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initLayoutBackground();
        // Keypad laid out as a grid with three columns.
        Constant.RecyclerViewGridLayout(activity, rvSetPassword, 3);

        // All four indicators start unfilled in the current theme.
        FillUnFillOasswordBoxAllClear();
        setPasswordModels.addAll(Constant.GetSetPasswordArrayList(activity));
        // The adapter is attached only when the keypad list has items. With an empty list no keys
        // appear, and ClickNumber's own size check does nothing.
        if (setPasswordModels.size() > 0) {
            setPasswordAdapter = new SetPasswordAdapter(activity, setPasswordModels);
            setPasswordAdapter.RegisterInterface(this);
            rvSetPassword.setAdapter(setPasswordAdapter);
        }

        rvSetPassword.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Intercepting while dragging keeps the touch from reaching the keypad items, so a
                // drag does not register a key press.
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return true;
                }
                return false;
            }
        });
    }

    private void initLayoutBackground() {
    }

    /**
     * Called by SetPasswordAdapter with the tapped position. It vibrates for 200 ms if enabled,
     * edits tvFillPin and NumberOfFill, redraws the indicators and checks the code on the fourth
     * digit. For example, taps 1,2,3 give "1", "1 2", "1 2 3" with counts 1 to 3. A BackSpace then
     * cuts one character to "1 2 ", and the next digit 9 reads the trimmed "1 2" and writes "1 2
     * 9".
     */
    @Override
    public void ClickNumber(int position) {


        if (setPasswordModels.size() > 0) {

            String themeName = Constant.getThemeName();
            if (SharedPrefrencesData.getBoolenValue(Constant.SETTING_VIBRATE)) {
                if (vibrator != null) {
                    // VibrationEffect exists from API 26 (O); older releases use the millisecond
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {

                        vibrator.vibrate(200);

                    }
                }
            }
            String number = setPasswordModels.get(position).getNumberOrBack();
            // BackSpace still gets through at four digits, for example after coming back from a
            // setup screen without a result while the full code is still shown.
            if (NumberOfFill == 4 && !number.equalsIgnoreCase("BackSpace")) {
                // all four digits are already entered; further digits are ignored
            } else {
                if (setPasswordModels.get(position).getNumberOrBack().equals("BackSpace")) {

                    // Trim removes the trailing space left after a digit is cut, so "1 2" becomes
                    // "1 " on screen but reads as "1" on the next tap.
                    String enteredPin = tvFillPin.getText().toString().trim();
                    if (!TextUtils.isEmpty(enteredPin)) {
                        // Removes one character, the last digit, leaving its separating space,
                        // which trim drops on the next read.
                        enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                        tvFillPin.setText(enteredPin);
                        NumberOfFill--;
                    } else {

                        // Empty field: the count is pinned at 0 instead of going negative.
                        NumberOfFill = 0;

                    }

                } else {

                    String enteredPin = tvFillPin.getText().toString().trim();
                    // The first digit is written bare and each later digit after one space.
                    if (TextUtils.isEmpty(enteredPin)) {
                        NumberOfFill++;
                        tvFillPin.setText(number);

                    } else {
                        NumberOfFill++;
                        tvFillPin.setText(enteredPin + " " + number);
                    }

                }
                Log.e("NumberOfFill", NumberOfFill + "");

                // Indicators are redrawn from the count after every tap. theme1 uses the _one
                // drawables and every other theme name uses the _two drawables, so theme0, theme2,
                // theme3 and unknown names look the same.
                if (NumberOfFill == 0) {
                    FillUnFillOasswordBoxAllClear();
                } else if (NumberOfFill == 1) {

                    if (themeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (themeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme3")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }

                } else if (NumberOfFill == 2) {
                    if (themeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (themeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme3")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                } else if (NumberOfFill == 3) {
                    if (themeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (themeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme3")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                } else if (NumberOfFill == 4) {
                    if (themeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_one);
                    } else if (themeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    } else if (themeName.equalsIgnoreCase("theme3")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    } else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    }

                }
                // The check runs on the tap that adds the fourth digit. BackSpace lowers the count
                // first, so it never reaches here with a count of four.
                if (NumberOfFill == 4 && !number.equalsIgnoreCase("BackSpace")) {


                    // The saved code is compared case-insensitively with the trimmed, spaced text
                    // from tvFillPin.
                    String CommFirstPassward = SharedPrefrencesData.getPassword(Constant.SETPASSWORD);

                    if (CommFirstPassward.equalsIgnoreCase(tvFillPin.getText().toString().trim())) {
                        // A non-empty TempLockType picks the next screen instead of LockType.
                        // Every branch sends the SecurityQuestion and TempLockType extras and uses
                        // BACK_CODE, so onActivityResult can forward the outcome.
                        if (TextUtils.isEmpty(TempLockType)) {
                            if (LockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))) {
                                startActivityForResult(new Intent(activity, SetPasswordActivity.class).putExtra("SecurityQuestion", "SecurityQuestion").putExtra("TempLockType", TempLockType), BACK_CODE);
                            } else if (LockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))) {
                                startActivityForResult(new Intent(activity, SetPatternActivity.class).putExtra("SecurityQuestion", "SecurityQuestion").putExtra("TempLockType", TempLockType), BACK_CODE);
                            }
                        } else {
                            if (TempLockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))) {
                                startActivityForResult(new Intent(activity, SetPasswordActivity.class).putExtra("SecurityQuestion", "SecurityQuestion").putExtra("TempLockType", TempLockType), BACK_CODE);
                            } else if (TempLockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))) {
                                startActivityForResult(new Intent(activity, SetPatternActivity.class).putExtra("SecurityQuestion", "SecurityQuestion").putExtra("TempLockType", TempLockType), BACK_CODE);
                            }
                        }


                    } else {

                        // Wrong code: the reset runs 200 ms later on a Handler for the current
                        // thread. In that gap further digits are ignored because the count is
                        // still four. The reset then clears text, count and indicators, shows a
                        // toast and calls Constant.StartCameraService.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvFillPin.setText("");
                                NumberOfFill = 0;
                                FillUnFillOasswordBoxAllClear();
                                Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
                                Constant.StartCameraService(activity);
                            }
                        }, 200);

                    }
                }
            }


        }
    }


    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    /**
     * Sets all four indicators to the unfilled drawable of the current theme: _one for theme1,
     * _two otherwise. Called at startup, when the count drops to zero and after a wrong code.
     */
    private void FillUnFillOasswordBoxAllClear() {

        String themeName = Constant.getThemeName();
        if (themeName.equalsIgnoreCase("theme0")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        } else if (themeName.equalsIgnoreCase("theme1")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
        } else if (themeName.equalsIgnoreCase("theme2")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        } else if (themeName.equalsIgnoreCase("theme3")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        } else {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from a setup screen started with BACK_CODE is forwarded. Its DONE
        // extra is copied into a new result intent and this screen finishes. Any other result
        // leaves the screen open with its current input.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BACK_CODE) {
                Log.e("DONEEE", LockType);
                Intent intent = new Intent();
                intent.putExtra("DONE", data.getStringExtra("DONE"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Starts fingerprint listening only on API 23+ when a sensor exists, USE_FINGERPRINT is
     * granted, the lock screen is secure and at least one finger is enrolled. If any check fails,
     * the keypad stays the only input. The handler starts whatever isEnableFingerPrint holds;
     * CheckSucOrFail filters its results by that flag.
     */
    private void FingerPerint() {


        isEnableFingerPrint = SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT);
        Log.e("isEnableFingerPrint", isEnableFingerPrint + "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (fingerprintManager != null) {
                if (fingerprintManager.isHardwareDetected()) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {

                        if (keyguardManager.isKeyguardSecure()) {

                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                // The key is generated under KEY_NAME before cipherInit, which
                                // looks that key up by the same alias.
                                generateKey();

                                if (cipherInit()) {
                                    // Wraps the initialised cipher so the fingerprint
                                    // authentication is bound to it. The handler reports back
                                    // through CheckSucOrFail, registered just below.
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                    fingerprintHanlder = new FingerprintHandlerChange(this);
                                    fingerprintHanlder.RegisterInterface(this);
                                    fingerprintHanlder.startAuth(fingerprintManager, cryptoObject);


                                }
                            }


                        }
                    }
                }
            }


        }
    }

    /**
     * Creates an AES key in AndroidKeyStore for CBC with PKCS7 padding that requires user
     * authentication to use. The store is loaded with load(null) before use. Any failure is only
     * printed, and cipherInit then reports whether a usable key exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);


            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();


        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AES/CBC/PKCS7Padding cipher that must match the block mode and padding given in
     * generateKey, then opens it for encryption with the stored key. A missing algorithm or
     * padding is rethrown as RuntimeException. Store or key errors return false, and FingerPerint
     * then does not start listening.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {

        try {

            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);

        }


        try {
            // Loads the AndroidKeyStore again before reading the key that generateKey stored.
            keyStore.load(null);

            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            return true;

        } catch (IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | KeyStoreException | InvalidKeyException e) {

            e.printStackTrace();
            return false;
        }


    }

    /**
     * Callback from FingerprintHandlerChange. With the setting on, success opens the setup screen
     * chosen only by LockType and sends only the SecurityQuestion extra. Failure calls
     * Constant.StartCameraService. With the setting off, the result is only logged.
     */
    @Override
    public void CheckSucOrFail(boolean ISSucc, String Message) {
        Log.e("OKKKKK", Message);

        if (isEnableFingerPrint) {
            if (ISSucc) {
                if (activity != null) {
                    if (LockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))) {
                        startActivityForResult(new Intent(activity, SetPasswordActivity.class).putExtra("SecurityQuestion", "SecurityQuestion"), BACK_CODE);
                    } else if (LockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))) {
                        startActivityForResult(new Intent(activity, SetPatternActivity.class).putExtra("SecurityQuestion", "SecurityQuestion"), BACK_CODE);
                    }
                }


            } else {
                Constant.StartCameraService(activity);

            }
        }

    }

    /**
     * Stops fingerprint listening before the activity is destroyed. fingerprintHanlder stays null
     * whenever FingerPerint did not reach startAuth, hence the check.
     */
    @Override
    protected void onDestroy() {
        if (fingerprintHanlder != null) {
            fingerprintHanlder.stopAuth();
        }
        super.onDestroy();
    }
}
