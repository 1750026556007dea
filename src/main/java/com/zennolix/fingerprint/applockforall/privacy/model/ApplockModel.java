/*
 * Serializable holder for an app's display name, package name and logo drawable, plus a selection
 * flag that can be changed later.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApplockModel implements Serializable {
    private String ApplicationName;
    private String AppPackageName;
    /**
     * The constructor does not set this, so it starts false until setSelected is called.
     */
    private boolean IsSelected;
    private Drawable AppLogo;


    /**
     * No argument is checked, so a null name, package or logo is stored as given.
     */
    public ApplockModel(String applicationName, String appPackageName, Drawable appLogo) {
        ApplicationName = applicationName;
        AppPackageName = appPackageName;
        AppLogo = appLogo;
    }

    public String getApplicationName() {
        return ApplicationName;
    }

    public void setApplicationName(String applicationName) {
        ApplicationName = applicationName;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        AppPackageName = appPackageName;
    }

    public Drawable getAppLogo() {
        return AppLogo;
    }

    public void setAppLogo(Drawable appLogo) {
        AppLogo = appLogo;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
