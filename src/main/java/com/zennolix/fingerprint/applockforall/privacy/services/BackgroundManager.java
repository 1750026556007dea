package com.zennolix.fingerprint.applockforall.privacy.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolix.fingerprint.applockforall.privacy.receiver.LockOpenScreenReciver;
import com.zennolix.fingerprint.applockforall.privacy.utils.Util;

/**
 * Starts the app's services and keeps LockService alive: a repeating alarm sends the "lockservice"
 * broadcast to LockOpenScreenReciver, which starts LockService again when it is not running.
 */
public class BackgroundManager {

    private static final int ALARM_REQUEST_CODE = 1001;
    private static final long ALARM_INTERVAL = 15 * 60 * 1000;
    private static BackgroundManager instance;
    private Context context;

    public static BackgroundManager getInstance() {
        if (instance == null) {
            instance = new BackgroundManager();
        }
        return instance;
    }

    public BackgroundManager init(Context ctx) {
        context = ctx.getApplicationContext();
        return this;
    }

    /**
     * From Android O a service started from the background must be a foreground service, and
     * LockService calls startForeground in its onCreate.
     */
    public void startService(Class<?> service) {
        Intent intent = new Intent(context, service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * getRunningServices still lists the caller's own services on newer releases.
     */
    public boolean isServiceRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same PendingIntent replaces the earlier alarm, so calling this on every open keeps one alarm.
     * It also starts MyJobService's chain (each run schedules the next); nothing else schedules it.
     */
    public void startAlarmManager() {
        Util.scheduleJob(context);
        Intent intent = new Intent(context, LockOpenScreenReciver.class);
        intent.putExtra("type", "lockservice");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL,
                ALARM_INTERVAL, pendingIntent);
    }
}
