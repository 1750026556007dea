/*
 * Collects a new four-digit PIN from a keypad grid and hands it to SetPasswordActivity's confirm
 * step. InitComponant reads the intent extras, picks the background image, builds the keypad
 * adapter and registers this activity as its SetPassword callback, so each key tap arrives in
 * ClickNumber. ClickNumber keeps NumberOfFill and the text of tvFillPin in step and redraws the
 * four indicator images from that count. On the fourth digit the PIN is saved under one of two
 * preference keys and SetPasswordConfirmActivity is started for a result. That result, or a back
 * press, is passed back to whoever opened this screen.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SetPasswordAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

/**
 * Implements the adapter's SetPassword interface so that taps on keypad cells are delivered to
 * ClickNumber with the tapped position.
 */
public class SetPasswordActivity extends BaseActivity implements SetPasswordAdapter.SetPassword {
    private Activity activity;
    private ArrayList<SetPasswordModel> setPasswordModels;
    private SetPasswordAdapter setPasswordAdapter;
    private RecyclerView rvSetPassword;
    private TextView tvAppName;
    private TextView tvFillPin;
    private ImageView ivAppLogo, ivPinBg;
    /**
     * Number of digits entered so far; it should match the number of space-separated tokens in
     * tvFillPin, and it decides how many indicator images show as filled.
     */
    private int NumberOfFill = 0;
    /**
     * Request code used when starting the confirm screen; onActivityResult relays a result only
     * when it carries this code.
     */
    private int BACK_CODE = 1000;
    private ImageView ivFirst, ivSecond, ivThree, ivFourth;
    private Vibrator vibrator = null;
    /**
     * Stays empty unless the launching intent has a SecurityQuestion extra; a non-empty value
     * switches the storage key to SETPASSWORD_CHANGE and is forwarded to the confirm screen.
     */
    private String SecurityQuestion = "";
    /**
     * Forwarded unchanged to the confirm screen; when non-empty the background comes from the
     * temporary theme name instead of the current theme.
     */
    private String TempLockType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.FullScreenActivity(this);
        setContentView(R.layout.activity_set_password);
        // Kept as the Context for the grid layout, the key list, the adapter and the intents built
        // later.
        activity = SetPasswordActivity.this;
        InitComponant();
    }

    /**
     * Views are bound before FillUnFillOasswordBoxAllClear runs, because that method writes to
     * ivFirst through ivFourth.
     */
    private void InitComponant() {
        setPasswordModels = new ArrayList<>();

        // May be null; ClickNumber checks it before vibrating.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        rvSetPassword = (RecyclerView) findViewById(R.id.rvSetPassword);
        tvFillPin = (TextView) findViewById(R.id.tvFillPin);

        tvFillPin = findViewById(R.id.tvFillPin);

        ivFirst = (ImageView) findViewById(R.id.ivFirst);
        ivSecond = (ImageView) findViewById(R.id.ivSecond);
        ivThree = (ImageView) findViewById(R.id.ivThree);
        ivFourth = (ImageView) findViewById(R.id.ivFourth);
        ivAppLogo = (ImageView) findViewById(R.id.ivAppLogo);
        ivPinBg = (ImageView) findViewById(R.id.ivPinBg);
        tvAppName = (TextView) findViewById(R.id.tvAppName);

        tvAppName.setVisibility(View.VISIBLE);
        tvAppName.setText(getString(R.string.create_pin_code));

        // getStringExtra returns null for a missing key, so TempLockType can be null here; the
        // TextUtils.isEmpty check below treats null as empty.
        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("SecurityQuestion")) {
                SecurityQuestion = i.getStringExtra("SecurityQuestion");
                Log.e("SecurityQuestion",SecurityQuestion);
            } else {
                Log.e("SecurityQuestion","Null");
            }
            TempLockType = i.getStringExtra("TempLockType");
        }


        // Picks the background image. For example, a non-empty TempLockType reads the temporary
        // theme name, and any name other than theme1, theme2 or theme3 falls back to the theme0
        // image.
        String ThemeName = "";
        if(!TextUtils.isEmpty(TempLockType)){
            ThemeName = SharedPrefrencesData.getTempThemeName(Constant.TEMP_THEME_NAME);
        }else{
            ThemeName = Constant.getThemeName();
        }
        if(ThemeName.equalsIgnoreCase("theme0")){
            ivPinBg.setImageResource(R.drawable.theme0);
        }
        else if(ThemeName.equalsIgnoreCase("theme1")){
            ivPinBg.setImageResource(R.drawable.theme1);
        }
        else if(ThemeName.equalsIgnoreCase("theme2")){
            ivPinBg.setImageResource(R.drawable.theme2);
        }
        else if(ThemeName.equalsIgnoreCase("theme3")){
            ivPinBg.setImageResource(R.drawable.theme3);
        }
        else{
            ivPinBg.setImageResource(R.drawable.theme0);
        }

        // Three columns, so the key list is laid out as a keypad three keys wide.
        Constant.RecyclerViewGridLayout(activity, rvSetPassword, 3);
        // Starts with all four indicators shown as unfilled, matching NumberOfFill of 0.
        FillUnFillOasswordBoxAllClear();

        // The adapter is attached only when the key list is non-empty; ClickNumber repeats the
        // same size check before indexing into it.
        setPasswordModels.addAll(Constant.GetSetPasswordArrayList(activity));

        if (setPasswordModels.size() > 0) {
            setPasswordAdapter = new SetPasswordAdapter(activity, setPasswordModels);
            setPasswordAdapter.RegisterInterface(SetPasswordActivity.this);
            rvSetPassword.setAdapter(setPasswordAdapter);
        }
        // Returns true only while the list is being dragged, so the listener takes the touch
        // stream in that state; otherwise touches go on to the key views as taps.
        rvSetPassword.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        });
        // The ad is attempted once, after the rest of the screen is set up.
        showInterstitialAd();
    }

    /**
     * A new AdmobAdManager is created on each call. If an interstitial is already loaded it is
     * shown; otherwise the progress indicator is dismissed and a load is requested. Any exception
     * is logged and swallowed, so a failure in this step does not stop InitComponant.
     */
    private void showInterstitialAd() {
        try {
           final AdmobAdManager admobAdManager=new AdmobAdManager(this);
           if (admobAdManager.getInterstitialAd() != null) {

              if (admobAdManager.getInterstitialAd().isLoaded()) {
                  admobAdManager.getInterstitialAd().show();

                  // The listener is attached after show() and handles the close and load-failure
                  // callbacks of the ad just shown.
                  admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                      @Override
                      public void onAdClosed() {
                          super.onAdClosed();
                          admobAdManager.dismissProgress();
                          // After the ad closes, another load is requested with the same
                          // interstitial id.
                          admobAdManager.loadInterstitialAd(SetPasswordActivity.this,getResources().getString(R.string.interstitial_id));
                      }


                      @Override
                      public void onAdFailedToLoad(LoadAdError loadAdError) {
                          super.onAdFailedToLoad(loadAdError);
                          Log.e("AdmobAdManager","onAdFailedToLoad_code:"+loadAdError.getCode());
                          Log.e("AdmobAdManager","onAdFailedToLoad_mesg:"+loadAdError.getMessage());
                          admobAdManager.dismissProgress();
                      }
                  });

              } else {
                  admobAdManager.dismissProgress();
                  admobAdManager.loadInterstitialAd(this,getResources().getString(R.string.interstitial_id));

              }
          } else {
              admobAdManager.dismissProgress();
             admobAdManager.loadInterstitialAd(this,getResources().getString(R.string.interstitial_id));

          }
        }catch (Exception e){
            Log.e("InterstitialAdException","showInterstitialAd: "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Position is an index into setPasswordModels as reported by the adapter. The method first
     * vibrates if enabled, then updates the PIN text and the count, redraws the indicators, and
     * moves on to confirmation once four digits are in.
     */
    @Override
    public void ClickNumber(int Position) {
        if (setPasswordModels.size() > 0) {
            // The indicator icons follow Constant.getThemeName(), whether or not TempLockType
            // chose the temporary theme for the background.
            String BackgroundThemeName = Constant.getThemeName();

            // Gives a 200 ms vibration on each tap, but only when the vibrate setting is on; API
            // 26 and later use VibrationEffect.
            if (SharedPrefrencesData.getBoolenValue(Constant.SETTING_VIBRATE)) {
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(200);
                    }
                }
            }

            // Holds "BackSpace" for the delete key and the digit text for every other key.
            String ClickedValue = setPasswordModels.get(Position).getNumberOrBack();

            // Once four digits are in, further digit taps are only logged (without the PIN); only
            // BackSpace can still change the PIN.
            if (NumberOfFill == 4 && !ClickedValue.equalsIgnoreCase("BackSpace")) {
                Log.e("Done==>", "PIN already complete");
            } else {
                // Backspace drops the last character of the trimmed text. For example, "1 2 3"
                // becomes "1 2 " and the count goes from 3 to 2. The trailing space is removed by
                // trim() on the next tap, so typing 5 then gives "1 2 5".
                if (setPasswordModels.get(Position).getNumberOrBack().equals("BackSpace")) {
                    String Text = tvFillPin.getText().toString().trim();
                    if (!TextUtils.isEmpty(Text)) {
                        String TmepText = Text.substring(0, Text.length() - 1);
                        tvFillPin.setText(TmepText);
                        NumberOfFill = NumberOfFill - 1;
                    } else {
                        // Nothing is left to delete, so the count is set back to 0 instead of
                        // being decremented.
                        NumberOfFill = 0;
                    }
                } else {
                    // Digits are joined with single spaces. For example, taps 1, 2, 3 and 4 give
                    // "1 2 3 4" with NumberOfFill at 4.
                    String Text = tvFillPin.getText().toString().trim();
                    if (TextUtils.isEmpty(Text)) {
                        NumberOfFill++;
                        tvFillPin.setText(ClickedValue);
                    } else {
                        NumberOfFill++;
                        tvFillPin.setText(Text + " " + ClickedValue);
                    }
                }

                Log.e("NumberOfFill",""+NumberOfFill);

                // A count of n fills the first n indicators and leaves the rest unfilled. theme1
                // uses the theme_one drawables, and every other theme name uses theme_two.
                if (NumberOfFill == 0) {
                    FillUnFillOasswordBoxAllClear();
                } else if (NumberOfFill == 1) {
                    if(BackgroundThemeName.equalsIgnoreCase("theme0")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme1")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme2")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme3")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);

                    }else{
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                } else if (NumberOfFill == 2) {
                    if(BackgroundThemeName.equalsIgnoreCase("theme0")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);

                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme1")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);

                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme2")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);

                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme3")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);

                    }else{
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                } else if (NumberOfFill == 3) {
                    if(BackgroundThemeName.equalsIgnoreCase("theme0")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme1")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme2")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme3")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
                    }

                } else if (NumberOfFill == 4) {
                    if(BackgroundThemeName.equalsIgnoreCase("theme0")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    }

                    else if(BackgroundThemeName.equalsIgnoreCase("theme1")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_one);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_one);

                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme2")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    }
                    else if(BackgroundThemeName.equalsIgnoreCase("theme3")){
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    }else {
                        ivFirst.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivSecond.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivThree.setImageResource(R.drawable.ic_password_fill_theme_two);
                        ivFourth.setImageResource(R.drawable.ic_password_fill_theme_two);
                    }
                }

                // Completion runs only when a digit tap has just made the fourth entry; a
                // backspace that leaves the count at 4 is left out. The stored text keeps its
                // spaces, for example "1 2 3 4".
                if (NumberOfFill == 4 && !ClickedValue.equalsIgnoreCase("BackSpace")) {
                    String Text = tvFillPin.getText().toString().trim();
                    if (!TextUtils.isEmpty(Text)) {
                        // No security question means a first-time PIN, stored under SETPASSWORD.
                        // Otherwise the PIN is stored under SETPASSWORD_CHANGE and the question
                        // goes to the confirm screen as well.
                        if (SecurityQuestion.equalsIgnoreCase("")) {
                            SharedPrefrencesData.SetPassword(Constant.SETPASSWORD, Text);
                            Intent intent = new Intent(activity, SetPasswordConfirmActivity.class).putExtra("TempLockType", TempLockType);
                            // This screen stays on the back stack with the count still at 4, so on
                            // return further digit taps are ignored until a backspace is pressed.
                            startActivityForResult(intent, BACK_CODE);
                        } else {
                            SharedPrefrencesData.SetPassword(Constant.SETPASSWORD_CHANGE, Text);
                            Intent intent = new Intent(activity, SetPasswordConfirmActivity.class).putExtra("SecurityQuestion", SecurityQuestion).putExtra("TempLockType", TempLockType);
                            startActivityForResult(intent, BACK_CODE);
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets all four indicators to the unfilled icon for the current theme. It is used at start-up
     * and whenever the count returns to 0.
     */
    private void FillUnFillOasswordBoxAllClear() {
        String BackgroundThemeName = Constant.getThemeName();
        if(BackgroundThemeName.equalsIgnoreCase("theme0")){
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }
        else if(BackgroundThemeName.equalsIgnoreCase("theme1")){
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_one);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_one);
        }
        else if(BackgroundThemeName.equalsIgnoreCase("theme2")){
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }
        else if(BackgroundThemeName.equalsIgnoreCase("theme3")){
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }else{
            ivFirst.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivSecond.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivThree.setImageResource(R.drawable.ic_password_unfill_theme_two);
            ivFourth.setImageResource(R.drawable.ic_password_unfill_theme_two);
        }
    }

    /**
     * Only a RESULT_OK carrying BACK_CODE is relayed. The DONE extra from the confirm screen is
     * copied into this activity's own result before finishing, so the caller sees the confirm
     * screen's outcome. Any other result leaves this screen open with its current entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == BACK_CODE) {
            Log.e("requestCode", "Back");
            Intent intent = new Intent();
            intent.putExtra("DONE", data.getStringExtra("DONE"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back also finishes with RESULT_OK, so callers tell a cancel apart by the DONE extra being
     * "CANCEL" rather than by the result code.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("DONE", "CANCEL");
        setResult(RESULT_OK, intent);
        finish();
    }
}
