/*
 * Serializable pair of a lock type string and a selection flag. Both are set at construction and
 * can be changed through setters.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import java.io.Serializable;

public class PasswordSettingModel implements Serializable {
    private String LockType;
    private boolean IsSelected;

    public PasswordSettingModel(String lockType, boolean isSelected) {
        LockType = lockType;
        IsSelected=isSelected;
    }

    public String getLockType() {
        return LockType;
    }

    public void setLockType(String lockType) {
        LockType = lockType;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
