package com.zennolix.fingerprint.applockforall.privacy.modelapplock;

import android.content.pm.ApplicationInfo;

/**
 * One row of the app-lock table (package name, app name, locked, system-app flag), plus the
 * ApplicationInfo and the top title the screens set after loading it.
 */
public class CommLockInfo {
    private String PackageName;
    private String AppName;
    private boolean IsLocked;
    private boolean IsSysApp;
    private ApplicationInfo AppInfo;
    private String TopTitle;

    public CommLockInfo(String packageName, String appName, boolean isLocked, boolean isSysApp) {
        PackageName = packageName;
        AppName = appName;
        IsLocked = isLocked;
        IsSysApp = isSysApp;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getAppName() {
        return AppName;
    }

    public boolean isLocked() {
        return IsLocked;
    }

    public void setLocked(boolean locked) {
        IsLocked = locked;
    }

    public boolean isSysApp() {
        return IsSysApp;
    }

    public ApplicationInfo getAppInfo() {
        return AppInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        AppInfo = appInfo;
    }

    public String getTopTitle() {
        return TopTitle;
    }

    public void setTopTitle(String topTitle) {
        TopTitle = topTitle;
    }
}
