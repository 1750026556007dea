/*
 * Serializable record of one notification: its source package, title, message, an optional byte
 * array, a date string and a selection flag. Everything except the flag comes from the
 * constructor, and every field can be replaced through setters.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import java.io.Serializable;

public class NotificationListModel implements Serializable {
    private String packageName;
    private String Title;
    private String Message;
    /**
     * The constructor does not take this, so it starts false and only setSelected changes it.
     */
    private boolean isSelected=false;
    private byte[] byteArray=null;
    /**
     * The one constructor always assigns byteArray and notificationDate, so these initial values
     * are overwritten at once, and a null argument stays null.
     */
    private String notificationDate="";

    public NotificationListModel(String packageName, String title, String message, byte[] byteArray,String notificationDate) {
        this.packageName = packageName;
        Title = title;
        Message = message;
        this.byteArray=byteArray;
        this.notificationDate=notificationDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that edits it changes this model's
     * data.
     */
    public byte[] getByteArray() {
        return byteArray;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }
}
