/*
 * Single-method callback for an ad-loaded event, with no arguments.
 */
package com.zennolix.fingerprint.applockforall.privacy.interfacepkg;

public interface AdsCallback {

    void onAdLoaded();

}
