/*
 * Holds one installed app for a list screen: its display name, icon, package name and whether the
 * user has ticked it.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the install list: display name, icon, package and a selection flag.
 */
public class InstallAppModel {
    private String ApplicationName;
    private Drawable Appicon;
    private String PackageName;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean IsSelected;

    public String getApplicationName() {
        return ApplicationName;
    }

    public void setApplicationName(String applicationName) {
        ApplicationName = applicationName;
    }

    public Drawable getAppicon() {
        return Appicon;
    }

    public void setAppicon(Drawable appicon) {
        Appicon = appicon;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
