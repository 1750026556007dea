/*
 * Click listener that reports only the clicked item's int position.
 */
package com.zennolix.fingerprint.applockforall.privacy.interfacepkg;

public interface OnItemClickListner {
    void onItemClick(int position);

}
