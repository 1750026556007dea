/*
 * Callback contract for three ad events: loaded, load error with message, closed.
 */
package com.zennolix.fingerprint.applockforall.privacy.interfacepkg;

public interface AdEventListener {

    void onAdLoaded();
    void onLoadError(String error);
    void onAdClosed();


}
