/*
 * Loads AdMob ads for a screen. loadInterstitialAd replaces the static interstitial with a new one
 * and starts its request, and getInterstitialAd hands that object to callers, who decide when to
 * show it. LoadBanner puts a new banner into a container and passes its load, failure and close
 * events on to an AdEventListener. showProgress and dismissProgress keep at most one blocking
 * dialog per manager, tied to the activity given to the constructor.
 */
package com.zennolix.fingerprint.applockforall.privacy.AdsProviders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.interfacepkg.AdEventListener;

/**
 * AdMob banner and interstitial for the screens. The interstitial is shared by every manager, so an
 * ad loaded after one screen's use or miss is ready for the next screen.
 */
public class AdmobAdManager {

    /**
     * Each loadInterstitialAd call overwrites this for every manager; it stays null until the
     * first call in the process.
     */
    private static InterstitialAd mInterstitialAd;
    private final Activity activity;
    private ProgressDialog progressDialog;

    public AdmobAdManager(Activity activity) {
        this.activity = activity;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public void loadInterstitialAd(Context context, String unitId) {
        // The application context keeps the statically held ad from holding on to the screen that
        // requested it.
        mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is only logged, so the ad just stays unloaded for whoever calls
                // getInterstitialAd next.
                Log.e("AdmobAdManager", "interstitial onAdFailedToLoad:" + loadAdError.getCode() + " " + loadAdError.getMessage());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showProgress() {
        // Closing any earlier dialog first means a second showProgress does not leave an
        // unreachable dialog on screen.
        dismissProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        // Not cancelable, so only dismissProgress can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so calling dismissProgress twice does
        // nothing harmful.
        progressDialog = null;
    }

    /**
     * Puts a banner into the container; the container is shown once an ad loads and hidden when
     * none comes.
     */
    public void LoadBanner(Activity activity, final ViewGroup container, String unitId, final AdEventListener adEventListener) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        // Clearing first makes a repeated LoadBanner replace the old banner instead of stacking a
        // second one.
        container.removeAllViews();
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                adEventListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                container.setVisibility(View.GONE);
                adEventListener.onLoadError(loadAdError.getMessage());
            }

            @Override
            public void onAdClosed() {
                adEventListener.onAdClosed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
