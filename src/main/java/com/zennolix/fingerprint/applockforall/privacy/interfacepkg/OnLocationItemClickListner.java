/*
 * Listener that receives the clicked ImagesData, plus a separate no-argument long-press event.
 */
package com.zennolix.fingerprint.applockforall.privacy.interfacepkg;

import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImagesData;

public interface OnLocationItemClickListner {
    void onItemClick(ImagesData imagesData);

    void onLongPress();
}
