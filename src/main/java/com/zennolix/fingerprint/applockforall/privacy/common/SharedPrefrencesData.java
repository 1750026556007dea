/*
 * Static helpers read and write app settings as key/value pairs in one private SharedPreferences
 * file named "AppLockApplication", reached through AppLockApplication's context on every call.
 * Each setter stores its value with apply(), which updates the in-memory copy at once and writes
 * to disk in the background, so a getter called afterwards sees the new value. The getters differ
 * mainly in their default for a missing key. Several of them also add a fixed suffix to the
 * caller's key or ignore it for a fixed key, so a value must be read by the same method family
 * that wrote it.
 */
package com.zennolix.fingerprint.applockforall.privacy.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolix.fingerprint.applockforall.privacy.AppLockApplication;
import com.zennolix.fingerprint.applockforall.privacy.R;

public class SharedPrefrencesData {



    /**
     * Fetched on each call instead of being kept in a field; the platform hands back the same
     * instance for the same file name.
     */
    private static SharedPreferences get() {

        SharedPreferences mPreference = AppLockApplication.getAppContext().getSharedPreferences("AppLockApplication", Context.MODE_PRIVATE);
        return mPreference;
    }

    public static String getStringName(String key) {
        // A missing key reads as an empty string, so callers can't tell an unset value from one
        // saved as "".
        return get().getString(key, "");
    }

    public static void SetStringName(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static boolean getBoolenValue(String key){
        // Defaults to true for a missing key, while getBoolenValueSetting defaults to false. The
        // setters of both pairs write the same way, so only the default tells them apart. A key
        // stored as a string and read here as a boolean makes SharedPreferences throw
        // ClassCastException.
        return get().getBoolean(key, true);
    }

    public static void setBoolenValue(String key,  boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolenValueSetting(String key){
        return get().getBoolean(key, false);
    }

    public static void setBoolenValueSetting(String key,  boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    /**
     * Has the same default of true as getBoolenValue, and both pairs use the same keys in the same
     * file.
     */
    public static boolean getBoolenLock(String key){
        return get().getBoolean(key, true);
    }

    public static void setBoolenLock(String key,  boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static void setInteger(String key,  int value) {
        get().edit().putInt(key, value).apply();
    }

    public static int getInteger(String key) {
        // An unset integer reads as 1, not 0.
        return get().getInt(key, 1);
    }

    public static String getPassword(String key)
    {
        return get().getString(key, "");
    }
    public static void SetPassword(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getPasswordPattern(String key){
        return get().getString(key, "");
    }
    public static void SetPasswordPattern(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getPasswordDone(String key){
        return get().getString(key, "");
    }
    public static void SetPasswordDone(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getThemeName(String key)
    {
        return get().getString(key, "");
    }
    public static void SetThemName(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getTempThemeName(String key)
    {
        return get().getString(key, "");
    }
    public static void SetTempThemName(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getPasswordType(String key)
    {
        // An unset type reads as the literal "Pin Lock"; getAllPasswordSet uses the same default.
        return get().getString(key, "Pin Lock");
    }
    public static void SetPasswordType(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getAllPasswordSet(String key)
    {
        return get().getString(key, "Pin Lock");
    }
    public static void SetAllPasswordSet(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getPhotoSortType() {
        // When no sort type is stored, returns the title_date string resource in the current
        // locale.
        return get().getString("photo_sort_type",AppLockApplication.getAppContext().getString(R.string.title_date));
    }

    /**
     * Ignores its key argument and always writes under "photo_sort_type", the key getPhotoSortType
     * reads. setPhotoSortASCDES and setFilterBy likewise write to their own fixed keys.
     */
    public static void setPhotoSortType(String key, String type) {
        get().edit().putString("photo_sort_type", type).apply();
    }

    public static String getPhotoSortASCDES() {
        return get().getString("photo_sort_asc_des",AppLockApplication.getAppContext().getString(R.string.title_descending));
    }

    public static void setPhotoSortASCDES(String key, String type) {
        get().edit().putString("photo_sort_asc_des", type).apply();
    }

    public static int getGridSize() {
        // An unset grid size reads as 4.
        return get().getInt("grid_size", 4);
    }

    public static void setGridSize(int type) {
        get().edit().putInt("grid_size", type).apply();
    }

    public static boolean isShowLable() {
        return get().getBoolean("show_lable", true);
    }

    public static void setShowLable(boolean type) {
        get().edit().putBoolean("show_lable", type).apply();
    }

    public static String getFilterBy() {
        return get().getString("filter_by",AppLockApplication.getAppContext().getString(R.string.title_photos));
    }

    public static void setFilterBy(String key, String type) {
        get().edit().putString("filter_by", type).apply();
    }

    public static String GetStringData(String key) {
        // Unlike the other string getters, returns null for a missing key, so callers must check
        // for null.
        return get().getString(key, null);
    }

    public static void SaveStringData(String key, String data) {
        get().edit().putString(key, data).apply();
    }

    public static String getInstallAppNotification(String key)
    {
        return get().getString(key, "");
    }
    public static void SetInstallAppNotification(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }

    public static String getNotificationList(String key){
        return get().getString(key, "");
    }
    public static void SetNotificationList(String key,String value)
    {
        get().edit().putString(key, value).apply();
    }


    public static  String GetTopAppLock(String key)
    {
        // Appends "ok" to the caller's key, so the key "com.example.app" is stored as
        // "com.example.appok". SetTopAppLock adds the same suffix, so the two must be used as a
        // pair.
        key = key + "ok";
        return get().getString(key, "");
    }

    public static void SetTopAppLock(String key, String data) {
        key = key + "ok";
        get().edit().putString(key, data).apply();
    }


    public static  String GetInstallAppLock(String key)
    {
        // The suffix "okInstall" keeps these entries apart from GetTopAppLock's for the same key,
        // and "okInstallList" below does the same for the list data.
        key = key + "okInstall";
        return get().getString(key, "");
    }
    public static void SetInstallAppLock(String key, String data) {
        key = key + "okInstall";
        get().edit().putString(key, data).apply();
    }

    public static  String GetInstallAppLockList(String key)
    {
        key = key + "okInstallList";
        return get().getString(key, "");
    }
    public static void SetInstallAppLockList(String key, String data) {
        key = key + "okInstallList";
        get().edit().putString(key, data).apply();
    }

}
