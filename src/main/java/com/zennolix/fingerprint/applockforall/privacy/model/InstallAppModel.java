package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the install list: display name, icon and a selection flag.
 */
public class InstallAppModel {
    private String ApplicationName;
    private Drawable Appicon;
    private boolean IsSelected;

    public String getApplicationName() {
        return ApplicationName;
    }

    public Drawable getAppicon() {
        return Appicon;
    }

    public boolean isSelected() {
        return IsSelected;
    }
}
