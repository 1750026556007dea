package com.zennolix.fingerprint.applockforall.privacy.modelphotovideo;

/**
 * A date header row in the photo grid.
 */
public class PhotosHeader {
    private String header;

    public String getHeader() {
        return header;
    }
}
