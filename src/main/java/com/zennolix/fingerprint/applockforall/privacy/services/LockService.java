package com.zennolix.fingerprint.applockforall.privacy.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.activity.UnlockPasswordActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.UnlockPatternActivity;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.receiver.LockOpenScreenReciver;

/**
 * Foreground service that watches which app comes to the front (usage events) and opens the PIN or
 * pattern screen over a locked one. This app itself is left to BaseActivity.
 */
public class LockService extends Service {

    private static final String CHANNEL_ID = "lock_service";
    private static final int NOTIFICATION_ID = 1;
    private static final long CHECK_INTERVAL = 300;
    private static final long EVENT_WINDOW = 60 * 1000;

    /* the package the unlock screen let through; cleared when another app comes to the front */
    private static String unlockedPackage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UsageStatsManager usageStatsManager;
    private CommLockInfoManager mLockInfoManager;
    private LockOpenScreenReciver installReceiver;
    private String lastForegroundPackage;

    /**
     * Called by the unlock screens after the right PIN/pattern, before they finish.
     */
    public static void allow(String packageName) {
        unlockedPackage = packageName;
    }

    private final Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.lock_service_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name_final))
                .setContentText(getString(R.string.lock_service_running))
                .setOngoing(true)
                .build());
        usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        mLockInfoManager = new CommLockInfoManager(this);
        // From Android O the manifest no longer receives PACKAGE_ADDED, so it is registered here.
        installReceiver = new LockOpenScreenReciver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        handler.post(checkForeground);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForeground);
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only when the front app changes, so a prompt opens once per arrival of a locked app.
     */
    private void checkForegroundApp() {
        String packageName = getForegroundPackage();
        if (packageName == null || packageName.equals(lastForegroundPackage)) {
            return;
        }
        lastForegroundPackage = packageName;
        if (packageName.equals(getPackageName()) || packageName.equals(unlockedPackage)) {
            return;
        }
        unlockedPackage = null;
        if (mLockInfoManager.isLockedPackageName(packageName)) {
            Log.e("LockService", "Lock " + packageName);
            showLockScreen(packageName);
        }
    }

    /**
     * The package of the latest move-to-foreground event in the last minute, or null if none.
     */
    private String getForegroundPackage() {
        long now = System.currentTimeMillis();
        // The end is exclusive, so an event from this very millisecond needs now + 1.
        UsageEvents events = usageStatsManager.queryEvents(now - EVENT_WINDOW, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private void showLockScreen(String packageName) {
        Intent intent = null;
        String lockType = SharedPrefrencesData.getPasswordType(Constant.LOCK_TYPE);
        if (lockType.equalsIgnoreCase(getString(R.string.password_type_pin_lock))) {
            intent = new Intent(this, UnlockPasswordActivity.class);
        } else if (lockType.equalsIgnoreCase(getString(R.string.password_type_pattern_lock))) {
            intent = new Intent(this, UnlockPatternActivity.class);
        }
        if (intent != null) {
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_finish");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
