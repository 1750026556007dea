/*
 * Parcelable item that reports its column span and row span.
 */
package com.zennolix.fingerprint.applockforall.privacy.interfacepkg;

import android.os.Parcelable;

public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
