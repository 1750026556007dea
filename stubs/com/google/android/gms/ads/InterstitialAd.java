// Stand-in for the AdMob SDK (not served): InterstitialAd. There is no ad service here, so no ad is
// ever loaded: loadAd reports "no fill" to the AdListener, isLoaded() stays false and show() only
// logs, as the real SDK does when no ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.e("InterstitialAd", "show: no ad loaded for " + adUnitId);
    }
}
