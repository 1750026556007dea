/*
 * Locks a package behind a four-digit PIN keypad, with fingerprint as a second way in and a
 * security question that leads to choosing a new PIN. InitComponant reads the guarded package from
 * the intent, themes the screen and fills the grid with keypad cells that call back into this
 * activity. Each of the three keypad adapters calls its own ClickNumber method, and all three pass
 * through AddNumber, which shares tvFillPin and NumberOfFill as the entry state. The forgot flow
 * swaps in the forgot adapter and then the confirm adapter, with NewPassword holding the first
 * entry in between. The static helpers at the end are also called by UnlockPatternActivity.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AppLockApplication;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordAdapter;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordForgotAdapter;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordForgotConfirmAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;
import com.zennolix.fingerprint.applockforall.privacy.view.FingerprintHandlerChange;

import java.util.ArrayList;

/**
 * PIN screen over a locked app (LockService) or over this app (BaseActivity). The right PIN or a
 * fingerprint lets the package through; a wrong one takes an intruder selfie. Forgot password asks
 * the security question, then takes a new PIN (SetPasswordForgotAdapter) and its confirmation
 * (SetPasswordForgotConfirmAdapter).
 */
public class UnlockPasswordActivity extends BaseActivity implements SetPasswordAdapter.SetPassword,
        SetPasswordForgotAdapter.SetPasswordForgot, SetPasswordForgotConfirmAdapter.SetPasswordForgotConfirm,
        FingerprintHandlerChange.CheckFinger {
    /**
     * Same object as this, kept so anonymous listeners and the static helpers can be handed the
     * activity.
     */
    private Activity activity;
    /**
     * Keypad cells shared by all three adapters; a tap's position indexes this list, and while it
     * is empty no adapter is set and AddNumber ignores taps.
     */
    private ArrayList<SetPasswordModel> setPasswordModels = new ArrayList<>();
    private RecyclerView rvSetPassword;
    private TextView tvFillPin, tvAppName, tvForgotPassword;
    private ImageView ivFirst, ivSecond, ivThree, ivFourth, ivAppLogo, ivPinBg, ivEnableFingerPrint;
    /**
     * Digits shown in tvFillPin, 0 to 4.
     */
    private int NumberOfFill = 0;
    /**
     * May stay null if the system returns no vibrator; AddNumber checks for that before vibrating.
     */
    private Vibrator vibrator = null;
    /**
     * The package this screen lets through; it is this app's own package when the intent names
     * none, and onNewIntent replaces it.
     */
    private String pkgName;
    /**
     * The new PIN typed after a right security answer, waiting for its confirmation.
     */
    private String NewPassword = "";
    /**
     * Null when StartIfEnabled started no fingerprint check; the icon's visibility and onDestroy
     * both test for that.
     */
    private FingerprintHandlerChange fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_unlock_password);
        activity = this;
        InitComponant();
    }

    private void InitComponant() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        rvSetPassword = findViewById(R.id.rvSetPassword);
        tvFillPin = findViewById(R.id.tvFillPin);
        ivFirst = findViewById(R.id.ivFirst);
        ivSecond = findViewById(R.id.ivSecond);
        ivThree = findViewById(R.id.ivThree);
        ivFourth = findViewById(R.id.ivFourth);
        ivAppLogo = findViewById(R.id.ivAppLogo);
        ivPinBg = findViewById(R.id.ivPinBg);
        tvAppName = findViewById(R.id.tvAppName);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        ivEnableFingerPrint = findViewById(R.id.ivEnableFingerPrint);

        // Must run after ivAppLogo is bound, because ReadLockExtras puts the guarded app's icon
        // into it.
        pkgName = ReadLockExtras(activity, ivAppLogo);
        String themeName = Constant.getThemeName();
        // Theme names are matched case-insensitively, and any name other than theme1, theme2 or
        // theme3 falls back to theme0.
        ivPinBg.setImageResource(themeName.equalsIgnoreCase("theme1") ? R.drawable.theme1
                : themeName.equalsIgnoreCase("theme2") ? R.drawable.theme2
                : themeName.equalsIgnoreCase("theme3") ? R.drawable.theme3 : R.drawable.theme0);

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartForgot runs only after a right answer; a wrong answer only shows a toast
                // and leaves the unlock keypad in place.
                AskSecurityQuestion(activity, new Runnable() {
                    @Override
                    public void run() {
                        StartForgot();
                    }
                });
            }
        });

        // Three columns give the keypad its phone-style grid.
        Constant.RecyclerViewGridLayout(activity, rvSetPassword, 3);
        // Starts with all four boxes empty, before any digit is typed.
        ShowFill(0);
        setPasswordModels.addAll(Constant.GetSetPasswordArrayList(activity));
        if (setPasswordModels.size() > 0) {
            SetPasswordAdapter setPasswordAdapter = new SetPasswordAdapter(activity, setPasswordModels);
            setPasswordAdapter.RegisterInterface(this);
            rvSetPassword.setAdapter(setPasswordAdapter);
        }
        rvSetPassword.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A drag across the keypad presses no key.
                return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        });

        // Fingerprint results arrive in CheckSucOrFail; the icon is shown only when a check was
        // actually started.
        fingerprintHandler = FingerprintHandlerChange.StartIfEnabled(activity, this);
        ivEnableFingerPrint.setVisibility(fingerprintHandler != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A right security answer: the keypad now takes a new PIN.
     */
    private void StartForgot() {
        // Drops any digits typed against the old PIN, so the new PIN starts from an empty entry.
        ClearEntry();
        tvAppName.setText(getString(R.string.create_pin_code));
        // Same cells as the unlock keypad, but this adapter sends taps to ClickNumberForgot
        // instead of ClickNumber.
        SetPasswordForgotAdapter setPasswordForgotAdapter = new SetPasswordForgotAdapter(activity, setPasswordModels);
        setPasswordForgotAdapter.RegisterInterface(this);
        rvSetPassword.setAdapter(setPasswordForgotAdapter);
    }

    @Override
    public void ClickNumber(int position) {
        // Non-null only on the tap that adds the fourth digit, so shorter entries are never
        // compared.
        String pin = AddNumber(position);
        if (pin != null) {
            // The stored PIN has the same spaced "1 2 3 4" form.
            if (SharedPrefrencesData.getPassword(Constant.SETPASSWORD).equalsIgnoreCase(pin)) {
                Unlock(activity, pkgName);
            } else {
                // A wrong PIN clears the entry after a short delay and takes an intruder photo.
                ClearDelayed(true);
            }
        }
    }

    @Override
    public void ClickNumberForgot(int position) {
        String pin = AddNumber(position);
        if (pin != null) {
            // Kept until the confirmation entry is compared against it.
            NewPassword = pin;
            ClearEntry();
            tvAppName.setText(getString(R.string.confirm_pin_code));
            // Swapping the adapter reroutes taps to ClickNumberForgotConfirm for the second entry.
            SetPasswordForgotConfirmAdapter setPasswordForgotConfirmAdapter = new SetPasswordForgotConfirmAdapter(activity, setPasswordModels);
            setPasswordForgotConfirmAdapter.RegisterInterface(this);
            rvSetPassword.setAdapter(setPasswordForgotConfirmAdapter);
        }
    }

    @Override
    public void ClickNumberForgotConfirm(int position) {
        String pin = AddNumber(position);
        if (pin != null) {
            // A mismatch leaves NewPassword as it is, so the repeated confirmation is compared
            // with the same first entry.
            if (NewPassword.equalsIgnoreCase(pin)) {
                // Stored in the same spaced form that ClickNumber compares against, e.g. "1 2 3
                // 4".
                SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, pin);
                Unlock(activity, pkgName);
            } else {
                // As on SetPasswordConfirmActivity, the confirmation is asked again.
                ClearDelayed(false);
            }
        }
    }

    /**
     * Applies a keypad tap as the other PIN screens do; returns the spaced PIN ("1 2 3 4") on the
     * tap that adds the fourth digit, otherwise null.
     */
    private String AddNumber(int position) {
        // With no keypad cells loaded, a position cannot be looked up, so the tap is ignored.
        if (setPasswordModels.size() == 0) {
            return null;
        }
        // Vibrates for 200 ms when the setting is on, using VibrationEffect from API 26 and the
        // older duration call below that.
        if (SharedPrefrencesData.getBoolenValue(Constant.SETTING_VIBRATE) && vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
        // Each cell holds either a digit or the "BackSpace" marker.
        String number = setPasswordModels.get(position).getNumberOrBack();
        String text = tvFillPin.getText().toString().trim();
        if (number.equalsIgnoreCase("BackSpace")) {
            // "1 2" loses its last char and reads back trimmed as "1".
            if (!TextUtils.isEmpty(text)) {
                tvFillPin.setText(text.substring(0, text.length() - 1));
                NumberOfFill--;
            } else {
                // Backspace on an empty entry keeps the count at 0 instead of letting it go
                // negative.
                NumberOfFill = 0;
            }
            ShowFill(NumberOfFill);
            return null;
        }
        // Ignores further digits once four are in, which covers taps during the 200 ms before a
        // wrong entry clears.
        if (NumberOfFill == 4) {
            return null;
        }
        NumberOfFill++;
        // Digits are joined with single spaces: "1", then "1 2", then "1 2 3", then "1 2 3 4".
        tvFillPin.setText(TextUtils.isEmpty(text) ? number : text + " " + number);
        ShowFill(NumberOfFill);
        Log.e("NumberOfFill", NumberOfFill + "");
        // On the fourth digit the trimmed spaced text is returned, e.g. "1 2 3 4"; before that
        // null.
        return NumberOfFill == 4 ? tvFillPin.getText().toString().trim() : null;
    }

    /**
     * Fills the first count boxes in the theme's style (theme1 has its own drawables).
     */
    private void ShowFill(int count) {
        // theme1 gets its own fill drawables, and every other theme uses the theme-two set.
        boolean themeOne = Constant.getThemeName().equalsIgnoreCase("theme1");
        int fill = themeOne ? R.drawable.ic_password_fill_theme_one : R.drawable.ic_password_fill_theme_two;
        int unfill = themeOne ? R.drawable.ic_password_unfill_theme_one : R.drawable.ic_password_unfill_theme_two;
        // Box i is filled when i < count, so a count of 2 fills the first two boxes and empties
        // the other two.
        ImageView[] boxes = {ivFirst, ivSecond, ivThree, ivFourth};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setImageResource(i < count ? fill : unfill);
        }
    }

    /**
     * Clears the text and the count together, because AddNumber relies on them staying in step.
     */
    private void ClearEntry() {
        tvFillPin.setText("");
        NumberOfFill = 0;
        ShowFill(0);
    }

    /**
     * Like the other PIN screens, the fourth box shows for 200 ms before the entry clears.
     */
    private void ClearDelayed(final boolean selfie) {
        // The Handler is created on the main thread here, so the clear, the toast and the camera
        // start run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClearEntry();
                Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
                if (selfie) {
                    // Only the unlock keypad passes true, so only a wrong existing PIN triggers
                    // the intruder photo.
                    Constant.StartCameraService(activity);
                }
            }
        }, 200);
    }

    @Override
    public void CheckSucOrFail(boolean ISSucc, String Message) {
        Log.e("Fingerprint", Message);
        if (ISSucc) {
            Unlock(activity, pkgName);
        } else {
            Constant.StartCameraService(activity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Asked again (singleInstance) for another package: this screen now guards that one.
        setIntent(intent);
        // setIntent has to come first, because ReadLockExtras reads activity.getIntent(); the
        // shown icon changes with the package.
        pkgName = ReadLockExtras(activity, ivAppLogo);
    }

    @Override
    protected void onResume() {
        // This screen is the lock itself: its own arrival must not make BaseActivity open another.
        AppLockApplication.isForegorund = false;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and closes the lock, so the guarded app is not shown without
        // unlocking.
        GoHome(activity);
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) {
            // Stops the fingerprint listening that StartIfEnabled began, so it ends with the
            // screen.
            fingerprintHandler.stopAuth();
        }
        super.onDestroy();
    }

    /* ------------- shared with UnlockPatternActivity ------------- */

    /**
     * Reads lock_package_name (this app when absent) and lock_from, and shows that app's icon.
     * Returns the package.
     */
    static String ReadLockExtras(Activity activity, ImageView ivAppLogo) {
        // lock_from is only logged; lock_package_name alone decides which package is guarded.
        String pkgName = activity.getIntent().getStringExtra("lock_package_name");
        Log.e("lock_from", activity.getIntent().getStringExtra("lock_from") + " " + pkgName);
        // A missing or empty extra means the screen guards this app itself.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = activity.getPackageName();
        }
        // With no icon found, the layout's own image stays in place.
        Drawable icon = Constant.AppiconFromPackageName(activity, pkgName);
        if (icon != null) {
            ivAppLogo.setImageDrawable(icon);
        }
        return pkgName;
    }

    /**
     * Lets the package through (LockService must not relock it at once) and closes the screen.
     * For this app itself closing is enough.
     */
    static void Unlock(Activity activity, String pkgName) {
        // LockService is told to let only other packages through; for this app, finishing the
        // screen is all that is needed.
        if (!activity.getPackageName().equals(pkgName)) {
            LockService.allow(pkgName);
        }
        activity.finish();
    }

    /**
     * Opens the launcher as a new task and closes the lock screen.
     */
    static void GoHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Asks the saved security question; a right answer runs onRight, a wrong one only says so.
     */
    static void AskSecurityQuestion(final Activity activity, final Runnable onRight) {
        // Inflated without a parent, because the dialog supplies the container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_forgot_question, null);
        ((TextView) view.findViewById(R.id.tvSequrityQuestion)).setText(SharedPrefrencesData.getStringName(Constant.SEQURITY_QUESTION));
        final EditText edtAnswer = view.findViewById(R.id.edtAnswer);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.sequrity_question))
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SecurityQuestionActivity stores the answer trimmed.
                        String answer = edtAnswer.getText().toString().trim();
                        // An empty answer never counts as right, even if the stored answer is
                        // empty, and the comparison ignores case.
                        if (!TextUtils.isEmpty(answer) && answer.equalsIgnoreCase(SharedPrefrencesData.getStringName(Constant.SEQURITY_ANSWER))) {
                            onRight.run();
                        } else {
                            // The dialog closes anyway on the positive button, so another try
                            // means tapping forgot password again.
                            Constant.ShowCustomToast(activity, activity.getString(R.string.unlock_wrong_answer));
                        }
                    }
                })
                .show();
    }
}
