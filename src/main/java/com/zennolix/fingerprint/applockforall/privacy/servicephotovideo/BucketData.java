package com.zennolix.fingerprint.applockforall.privacy.servicephotovideo;

/**
 * A media album (bucket). Only used as the element type of Constant.selectedAlbumData, so it has
 * no members.
 */
public class BucketData {
}
