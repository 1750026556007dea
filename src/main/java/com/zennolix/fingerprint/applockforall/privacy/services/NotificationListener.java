package com.zennolix.fingerprint.applockforall.privacy.services;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.NotificationListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Hides the notifications of the apps chosen on NotificationAppsActivity: each one is cancelled and
 * stored, newest first, for NotificationListActivity. Other apps' notifications and this app's own
 * stay.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        if (pkg.equals(getPackageName()) || SharedPrefrencesData.getInstallAppNotification(pkg).equalsIgnoreCase("")) {
            return;
        }
        cancelNotification(sbn.getKey());
        Bundle extras = sbn.getNotification().extras;
        ArrayList<NotificationListModel> list = GetNotificationList();
        // No icon bytes: the list shows the installed app's icon.
        list.add(0, new NotificationListModel(pkg, String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")),
                String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")), null,
                new SimpleDateFormat(Constant.DATE_FORMATE_MIN_AGO_24_HR).format(new Date())));
        SaveNotificationList(list);
    }

    /**
     * The stored list (Gson under Constant.INSTALL_NOTI_LIST); empty when nothing is stored.
     */
    public static ArrayList<NotificationListModel> GetNotificationList() {
        ArrayList<NotificationListModel> list = new Gson().fromJson(SharedPrefrencesData.getNotificationList(Constant.INSTALL_NOTI_LIST),
                new TypeToken<ArrayList<NotificationListModel>>() {
                }.getType());
        return list == null ? new ArrayList<NotificationListModel>() : list;
    }

    public static void SaveNotificationList(ArrayList<NotificationListModel> list) {
        SharedPrefrencesData.SetNotificationList(Constant.INSTALL_NOTI_LIST, new Gson().toJson(list));
    }
}
