/*
 * Serializable permission entry with a name, an int image, a message and a grant flag. Only the
 * flag has a setter, so the other three keep their constructor values.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import java.io.Serializable;

public class PermissionList implements Serializable {
    private String PermissionMessage;
    private String PermissionName;
    private int PermissionImage;
    private boolean isGrant=false;

    /**
     * The message comes third in the parameters. Name and message are both strings, so swapping
     * them still compiles.
     */
    public PermissionList(String permissionName, int permissionImage,String permissionMessage,boolean isGrant) {
        PermissionName = permissionName;
        PermissionImage = permissionImage;
        PermissionMessage=permissionMessage;
        this.isGrant=isGrant;
    }

    public String getPermissionName() {
        return PermissionName;
    }

    public int getPermissionImage() {
        return PermissionImage;
    }

    public String getPermissionMessage() {
        return PermissionMessage;
    }

    public boolean isGrant() {
        return isGrant;
    }

    public void setGrant(boolean grant) {
        isGrant = grant;
    }
}
