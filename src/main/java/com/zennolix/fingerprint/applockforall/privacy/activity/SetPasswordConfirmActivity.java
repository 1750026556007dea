/*
 * Runs the confirm-PIN step: four themed dots sit over a 3-column keypad, and SetPasswordAdapter
 * reports each key tap through ClickNumber. The digits entered so far are kept as space-separated
 * text in tvFillPin, and NumberOfFill counts them; the two must stay in step. On the fourth digit
 * the text is compared with the stored PIN, read from SETPASSWORD or from SETPASSWORD_CHANGE when
 * a SecurityQuestion extra arrived. A match saves the PIN and theme, then either opens
 * SecurityQuestionActivity or returns a result to the caller. A mismatch clears the entry after
 * 200 ms. InitComponant must run before any tap, because it builds the list, the views and the
 * adapter.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;

import java.util.ArrayList;

/**
 * Implements SetPasswordAdapter.SetPassword so the adapter can send key taps to ClickNumber;
 * InitComponant registers this activity with the adapter.
 */
public class SetPasswordConfirmActivity extends BaseActivity implements SetPasswordAdapter.SetPassword {
    private Activity activity;
    /**
     * Keypad entries from Constant.GetSetPasswordArrayList. The position passed to ClickNumber is
     * an index into this list.
     */
    private ArrayList<SetPasswordModel> setPasswordModels;
    private RecyclerView rvSetPassword;
    private ImageView ivFirst, ivSecond, ivThree, ivFourth, ivAppLogo,ivPinBg;
    private TextView tvFillPin, tvAppName;
    /**
     * Digits entered, from 0 to 4. It should equal the number of space-separated tokens in
     * tvFillPin, and the dot images are chosen from it.
     */
    private int NumberOfFill = 0;
    private SetPasswordAdapter setPasswordAdapter;
    private int BACK_CODE = 1000;
    /**
     * Stays null until InitComponant looks it up; ClickNumber checks for null before vibrating.
     */
    private Vibrator vibrator = null;
    /**
     * Each starts as "" so the equalsIgnoreCase("") checks work when an extra is missing. A
     * non-empty SecurityQuestion selects the change flow. A non-empty TempLockType means a pending
     * lock type and temporary theme are committed when the PIN matches.
     */
    private String SecurityQuestion = "", SetPasswordFirst = "",TempLockType="";
    /**
     * Set true only just before onBackPressed, after a successful confirm in the change flow; it
     * chooses "DONE" over "CANCEL" in the result.
     */
    private boolean isSetDone=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_set_password_confirm);
        // Kept as the Context for the grid helper, the adapter and the toast posted from the
        // delayed mismatch runnable.
        activity = this;
        InitComponant();
    }


    private void InitComponant() {
        setPasswordModels = new ArrayList<>();
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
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
        tvAppName.setVisibility(View.VISIBLE);
        tvAppName.setText(getString(R.string.confirm_pin_code));

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("SecurityQuestion")) {
                SecurityQuestion = intent.getStringExtra("SecurityQuestion");
                Log.e("SecurityQuestion", SecurityQuestion);
            } else {
                Log.e("SecurityQuestion", "Null");
            }

            // getStringExtra returns null when the extra is absent. TextUtils.isEmpty below treats
            // null like "", so both cases take the normal-theme path.
            TempLockType=intent.getStringExtra("TempLockType");

        }


        String ThemeName="";
        // With a pending lock type the background follows the temporary theme name, otherwise the
        // current theme.
        if (!TextUtils.isEmpty(TempLockType)){
             ThemeName=SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME);
        }else {
             ThemeName=Constant.getThemeName();
        }

        // A name matching none of the four themes leaves the background image from the layout
        // unchanged.
        if (ThemeName.equalsIgnoreCase("theme0")){
            ivPinBg.setImageResource(R.drawable.theme0);
        }else if (ThemeName.equalsIgnoreCase("theme1")){
            ivPinBg.setImageResource(R.drawable.theme1);
        }else if (ThemeName.equalsIgnoreCase("theme2")){
            ivPinBg.setImageResource(R.drawable.theme2);
        }else if (ThemeName.equalsIgnoreCase("theme3")){
            ivPinBg.setImageResource(R.drawable.theme3);
        }


        Constant.RecyclerViewGridLayout(activity, rvSetPassword, 3);
        // Shows four unfilled dots before any input so the indicator starts in the theme's style.
        FillUnFillOasswordBoxAllClear();


        // The adapter is created and attached only when the list is non-empty; otherwise the grid
        // shows no keys and no tap can reach ClickNumber.
        setPasswordModels.addAll(Constant.GetSetPasswordArrayList(activity));
        if (setPasswordModels.size() > 0) {
            setPasswordAdapter = new SetPasswordAdapter(activity, setPasswordModels);
            setPasswordAdapter.RegisterInterface(this);
            rvSetPassword.setAdapter(setPasswordAdapter);
        }

        // Swallow touches while the keypad grid is being dragged
        rvSetPassword.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Any other scroll state returns false, so ordinary taps still reach the key
                // views.
                return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        });


    }


    /**
     * Handles one key tap. It updates tvFillPin and NumberOfFill, redraws the dots, and on the
     * fourth digit checks the PIN and handles a match or a mismatch. The dot images use
     * Constant.getThemeName() even when a temporary theme set the background.
     */
    @Override
    public void ClickNumber(int position) {

        if (setPasswordModels.size() > 0) {

            String ThemeName = Constant.getThemeName();

            // When the vibrate setting is on, each tap buzzes for 200 ms. API 26 and later use
            // VibrationEffect; older versions use the duration-only overload.
            if (SharedPrefrencesData.getBoolenValue(Constant.SETTING_VIBRATE)) {
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }
            }



            String ClickedValue = setPasswordModels.get(position).getNumberOrBack();

            // Once four digits are held, only BackSpace is accepted. This also ignores digit taps
            // during the 200 ms mismatch delay, because NumberOfFill stays 4 until the runnable
            // resets it.
            if (NumberOfFill == 4 && !ClickedValue.equalsIgnoreCase("BackSpace")) {
                Log.e("Done==>", "PIN already complete");
            } else {
                if (setPasswordModels.get(position).getNumberOrBack().equals("BackSpace")) {
                    String FillNumber = tvFillPin.getText().toString().trim();
                    if (!TextUtils.isEmpty(FillNumber)) {
                        // Removes the last character only, so a trailing space can remain: "1 2 3"
                        // becomes "1 2 ". The trim on the next read removes that space, so
                        // appending 4 gives "1 2 4".
                        String AfterDeleteNumber = FillNumber.substring(0, FillNumber.length() - 1);
                        tvFillPin.setText(AfterDeleteNumber);
                        NumberOfFill = NumberOfFill - 1;
                    } else {
                        // A BackSpace on an empty field keeps the count at 0 so it cannot go
                        // negative.
                        NumberOfFill = 0;
                    }
                } else {
                    String FillNumber = tvFillPin.getText().toString().trim();
                    if (TextUtils.isEmpty(FillNumber)) {
                        NumberOfFill++;
                        tvFillPin.setText(ClickedValue);
                    } else {
                        NumberOfFill++;
                        // Digits are joined with single spaces. For example, "1 2 3" plus 4 gives
                        // "1 2 3 4", which is the form later compared with the stored PIN.
                        tvFillPin.setText(FillNumber + " " + ClickedValue);
                    }
                }

                Log.e("NumberOfFill", NumberOfFill + "");


                // Fills dots 1 to NumberOfFill and leaves the rest unfilled. "theme1" uses the
                // theme_one images; every other name, known or not, uses theme_two. For example,
                // NumberOfFill 2 under "theme3" gives two filled and two unfilled theme_two dots.
                if (NumberOfFill == 0) {
                    FillUnFillOasswordBoxAllClear();
                } else if (NumberOfFill == 1) {
                    if (ThemeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (ThemeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme3")) {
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
                    if (ThemeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (ThemeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme3")) {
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
                    if (ThemeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    } else if (ThemeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme3")) {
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
                    if (ThemeName.equalsIgnoreCase("theme0")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme1")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_one);
                    } else if (ThemeName.equalsIgnoreCase("theme2")) {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    } else if (ThemeName.equalsIgnoreCase("theme3")) {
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






                // Runs only on the tap that produced the fourth digit. A BackSpace never triggers
                // the check, even when it leaves the count at 4 on a field that was already empty.
                if (NumberOfFill == 4 && !ClickedValue.equalsIgnoreCase("BackSpace")) {

                    // With no SecurityQuestion extra the first-entry PIN is read from SETPASSWORD;
                    // in the change flow it is read from SETPASSWORD_CHANGE.
                    if (SecurityQuestion.equalsIgnoreCase("")) {
                        SetPasswordFirst = SharedPrefrencesData.getPassword(Constant.SETPASSWORD);
                    } else {
                        SetPasswordFirst = SharedPrefrencesData.getPassword(Constant.SETPASSWORD_CHANGE);
                    }
                    Log.e("SetPasswordFirst", "stored PIN loaded");
                    String SecondTimeFillPassword = tvFillPin.getText().toString().trim();
                    // Compares the space-separated display text, for example "1 2 3 4". A match
                    // therefore needs the stored value in that same spaced form.
                    if (SetPasswordFirst.equalsIgnoreCase(SecondTimeFillPassword)) {
                        // Stores the confirmed PIN under SETPASSWORD. In the change flow this
                        // copies the value read from SETPASSWORD_CHANGE into the main key.
                        SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, SetPasswordFirst);

                        if (!TextUtils.isEmpty(TempLockType)){
                            // Promotes the temporary theme to THEME_NAME, clears TEMP_THEME_NAME
                            // and saves the pending lock type, so these settings change only after
                            // a successful confirm.
                            SharedPrefrencesData.SetThemName(Constant.THEME_NAME,SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME));
                            SharedPrefrencesData.SetTempThemName(Constant.TEMP_THEME_NAME,"");
                            SharedPrefrencesData.SetPasswordType(Constant.LOCK_TYPE,TempLockType);

                        }else {
                            // With no pending lock type, the current theme name is written back to
                            // THEME_NAME unchanged.
                            SharedPrefrencesData.SetThemName(Constant.THEME_NAME,Constant.getThemeName());
                        }

                        if (SecurityQuestion.equalsIgnoreCase("")) {
                            Intent intent = new Intent(activity, SecurityQuestionActivity.class);
                            intent.putExtra(Constant.SEQURITY_CHECK_FROM, "SetPasswordConfirmActivity");
                            startActivity(intent);
                            // finishAffinity closes this activity and the ones below it in the
                            // task with the same affinity, so Back cannot return to the PIN
                            // screens.
                            ActivityCompat.finishAffinity(this);
                        } else {

                            // isSetDone must be set before onBackPressed runs, or the caller would
                            // receive "CANCEL".
                            isSetDone=true;
                            onBackPressed();
                        }
                    } else {
                        // On a mismatch all four dots stay filled for 200 ms. Then the text, the
                        // count and the dots are reset together, and the not-match toast is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvFillPin.setText("");
                                NumberOfFill = 0;
                                FillUnFillOasswordBoxAllClear();
                                Constant.ShowCustomToast(activity, getString(R.string.passcode_not_match));
                            }
                        }, 200);
                    }
                }


            }


        }

    }



    /**
     * Sets all four dots to the unfilled image for Constant.getThemeName(). "theme1" uses
     * theme_one; every other name uses theme_two. It is called at setup, when the count returns to
     * 0, and after a mismatch.
     */
    private void FillUnFillOasswordBoxAllClear() {
        String ThemeName = Constant.getThemeName();
        if (ThemeName.equalsIgnoreCase("theme0")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        } else if (ThemeName.equalsIgnoreCase("theme1")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
        } else if (ThemeName.equalsIgnoreCase("theme2")) {
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }else if (ThemeName.equalsIgnoreCase("theme3")) {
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


    /**
     * Both paths finish with RESULT_OK; the caller tells them apart only by the "DONE" extra,
     * "DONE" or "CANCEL". super is not called, so finish() alone closes the screen.
     */
    @Override
    public void onBackPressed() {


        if (isSetDone){
            Intent intent = new Intent();
            intent.putExtra("DONE", "DONE");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            Intent intent = new Intent();
            intent.putExtra("DONE", "CANCEL");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }





    }

}
