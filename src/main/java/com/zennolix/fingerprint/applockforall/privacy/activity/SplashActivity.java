/*
 * Splash screen that picks the next screen from stored preferences and granted permissions, then
 * opens it after a timed delay, sometimes showing an interstitial ad first. With a stored password
 * it routes to the home screen or the top application list. Otherwise it fades in the logo, may
 * start the lock service, and routes to password setup. Every route is a delayed runnable on the
 * shared main-thread handler that ends in nextScreen, either directly or through
 * showInterstitialAd. Because routing starts in onStart, each return to the foreground schedules
 * it again.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.services.BackgroundManager;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;
import com.zennolix.fingerprint.applockforall.privacy.utils.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class SplashActivity extends AppCompatActivity {

    private ImageView ivLogo;
    private TextView tvAppName;
    private LinearLayout llLogo;


    public AsyncTask mMyTask = null;
    /**
     * Set in onCreate and used as the Context by the delayed runnables and permission checks.
     */
    private Activity activity;
    // Holds the pending navigation; onStop drops it and the next onStart posts it again.
    private final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = SplashActivity.this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Routing runs here rather than in onCreate because onStop clears the handler; a splash
        // stopped before its delay ends reschedules on return instead of navigating while hidden.
        InitComponant();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every callback and message posted to this handler, including any
        // pending navigation.
        handler.removeCallbacksAndMessages(null);
    }

    private void InitComponant() {
        // The stored marker is compared case-insensitively with "Done". Any other value falls
        // through to the first-run path below.
        if (SharedPrefrencesData.getPasswordDone(Constant.SETPASSWORD_DONE).equalsIgnoreCase("Done")) {
            // On API 21 and above, going home needs usage-stats access, overlay permission and the
            // "MAN" flag. Older devices only check whether the top-app step was completed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Read before the write below, so on a first launch it may still be empty.
                String manFlag = SharedPrefrencesData.getStringName("MAN");

                String deviceManufacturer = Build.MANUFACTURER;
                // On every manufacturer except the one named here, the flag is written as "MAN"
                // and an empty earlier read is refreshed, so those devices pass the flag check
                // from the first launch. On that manufacturer the flag stays as read.
                if (!deviceManufacturer.equalsIgnoreCase("Xiaomi")) {
                    SharedPrefrencesData.SetStringName("MAN", "MAN");
                    if (manFlag.equalsIgnoreCase(""))
                        manFlag = SharedPrefrencesData.getStringName("MAN");

                }
                // If any of these three conditions fails, the user goes to the top application
                // list without an ad.
                if (Constant.isStatAccessPermissionSet(activity) &&
                        Constant.CheckMangeOverlayPermissionCheck(activity) &&
                        manFlag.equalsIgnoreCase("MAN")) {
                    if (SharedPrefrencesData.getStringName(Constant.IS_CLICK_TOP_APP).equalsIgnoreCase("Done")) {
                        loadAdOrNavigationHomeScreen();
                    } else {
                        loadAdOrNavigationHomeScreen();
                    }

                } else {
                    loadAdOrNavigationTopAppScreen();
                }
            } else {
                if (SharedPrefrencesData.getStringName(Constant.IS_CLICK_TOP_APP).equalsIgnoreCase("Done")) {
                    loadAdOrNavigationHomeScreen();
                } else {
                    loadAdOrNavigationTopAppScreen();
                }
            }
            // This return keeps returning users away from the logo animation and the lock-service
            // start below.
            return;
        }
        ivLogo = findViewById(R.id.ivLogo);
        tvAppName = findViewById(R.id.tvAppName);
        llLogo = findViewById(R.id.llLogo);

        SpUtil spUtil = SpUtil.getInstance();
        // The service starts only when the stored lock state is true. The default of false means
        // nothing starts if the state was never saved.
        if (spUtil.getBoolean("app_lock_state", false)) {
            BackgroundManager.getInstance().init(this).startService(LockService.class);
        }
        Log.e("Sev", "" + spUtil.getBoolean("app_lock_state", false));


        // The listener only clears the animation once the fade-in ends.
        Animation animation = Constant.AnimationFadIn(activity);
        llLogo.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llLogo.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Navigation is scheduled together with the animation, not after it ends, and leads to
        // password setup (type 3).
        CallNextScreen();

    }


    private void CallNextScreen() {
        // After 3600 ms, the connectivity check decides whether an ad is attempted. Offline, the
        // app navigates straight away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Util.isInternetAvailable(activity)) {
                    showInterstitialAd(3);
                } else {
                    nextScreen(3);
                }

            }
        }, 3600);
    }

    private void loadAdOrNavigationHomeScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Util.isInternetAvailable(activity)) {
                    showInterstitialAd(1);
                } else {
                    nextScreen(1);
                }
            }
        }, 3600);
    }

    /**
     * The shorter 2000 ms delay never attempts an ad.
     */
    private void loadAdOrNavigationTopAppScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextScreen(2);
            }
        }, 2000);
    }

    /**
     * An ad is shown only if the manager already holds a loaded one. Otherwise a new ad is
     * requested for later and navigation happens at once. In the loaded case, navigation waits for
     * the listener callbacks below.
     */
    private void showInterstitialAd(final int type) {
        try {
            final AdmobAdManager admobAdManager = new AdmobAdManager(SplashActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {
                if (admobAdManager.getInterstitialAd().isLoaded()) {
                    // The progress indicator stays up for 1000 ms; then the runnable dismisses it
                    // and shows the ad.
                    admobAdManager.showProgress();
                    // This is a local handler, not the field, so the removal in onStop does not
                    // cancel the pending show.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            admobAdManager.dismissProgress();
                            admobAdManager.getInterstitialAd().show();
                        }
                    }, 1000);

                    // The listener is attached right after the delayed show is posted, so it is in
                    // place before the ad appears 1000 ms later.
                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobAdManager.dismissProgress();
                            // A fresh ad is requested before leaving so a later screen can use it.
                            admobAdManager.loadInterstitialAd(SplashActivity.this, getResources().getString(R.string.interstitial_id));
                            nextScreen(type);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + errorCode.getCode());
                            Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + errorCode.getMessage());
                            admobAdManager.dismissProgress();
                            nextScreen(type);
                        }
                    });

                } else {
                    admobAdManager.dismissProgress();
                    admobAdManager.loadInterstitialAd(SplashActivity.this, getResources().getString(R.string.interstitial_id));
                    nextScreen(type);
                }
            } else {
                admobAdManager.dismissProgress();
                admobAdManager.loadInterstitialAd(SplashActivity.this, getResources().getString(R.string.interstitial_id));
                nextScreen(type);
            }
        } catch (Exception e) {
            Log.e("InterstitialAdException", "showNativeAd: " + e.toString());
            nextScreen(type);
            e.printStackTrace();
        }
    }

    // 1: home screen, 2: top application list, 3: set password. The splash then finishes, so back
    // from that screen does not return here.
    private void nextScreen(int type) {
        // Values other than 1, 2 or 3 start nothing, but the splash still finishes.
        switch (type) {
            case 1:
                Intent intent1 = new Intent(activity, HomeActivity.class);
                startActivity(intent1);
                break;
            case 3:
                Intent intent2 = new Intent(activity, SetPasswordActivity.class);
                startActivity(intent2);
                break;

            case 2:
                Intent intent3 = new Intent(activity, TopApplicationListActivity.class);
                startActivity(intent3);
                break;
        }
        finish();

    }


}
