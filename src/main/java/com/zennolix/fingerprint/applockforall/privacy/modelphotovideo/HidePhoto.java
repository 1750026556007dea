package com.zennolix.fingerprint.applockforall.privacy.modelphotovideo;

/**
 * A hidden photo entry. Its only use is as the element type of a Gson TypeToken in
 * PhotoValutUnHideActivity, so it has no members.
 */
public class HidePhoto {
}
