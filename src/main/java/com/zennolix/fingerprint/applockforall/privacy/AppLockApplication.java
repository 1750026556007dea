/*
 * Sets up process-wide services and tracks the app's activities and foreground state. The
 * constructor stores the instance in the static application field, which getAppContext and getApp
 * hand out. onCreate starts Foreground tracking, then setData on a new thread initializes
 * OneSignal, AppMetrica and AdMob, registers this object as a Foreground listener and initializes
 * SpUtil. BaseActivity instances enter and leave a shared static list through doForCreate and
 * doForFinish, and clearAllActivity walks that list. The Foreground callbacks keep the static
 * isForegorund flag current.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.zennolix.fingerprint.applockforall.privacy.activity.BaseActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.SettingActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.UnlockPasswordActivity;
import com.zennolix.fingerprint.applockforall.privacy.activity.UnlockPatternActivity;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;
import com.sjl.foreground.Foreground;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class AppLockApplication extends LitePalApplication implements Foreground.Listener {

    /**
     * Passed to OneSignal.setAppId in setData; app_metrica below is the key the AppMetrica config
     * is built from.
     */
    String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    String app_metrica = "YOUR_APPMETRICA_API_KEY";
    public static AppLockApplication application;
    /**
     * Static, so every caller shares one list; ArrayList keeps duplicates and insertion order, and
     * nothing here synchronizes it.
     */
    private static List<BaseActivity> activityList = new ArrayList<>();
    private Activity activity;
    public static boolean isForegorund;

    private Foreground.Binding listenerBinding;

    public AppLockApplication() {
        application = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground.init runs before the thread starts, so the Foreground.get() call in setData
        // comes after it.
        Foreground.init(this);
        // setData runs off the main thread, so onCreate returns before the SDKs and SpUtil are
        // set up.
        new Thread(AppLockApplication.this::setData).start();
    }

    private void setData() {
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // Creating a configuration object for the particular application
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(app_metrica).build();

        // Initializing the AppMetrica SDK
        YandexMetrica.activate(getApplicationContext(), config);

        // Automatic tracking of user activity
        YandexMetrica.enableActivityAutoTracking(this);

        setUpGoogleAdMobPreRequisite();

        AppLockApplication.application = this;
        // A VmPolicy built with no detections replaces the process VM policy with one that checks
        // nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The listener is registered only here, so this object's foreground and background
        // callbacks can fire only after setData reaches this line; the returned binding is kept in
        // listenerBinding.
        listenerBinding = Foreground.get().addListener(this);
        SpUtil.getInstance().init(application);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        // If no instance has been constructed yet, one is created here; its constructor assigns
        // application, so later calls return that same object.
        if (application == null)
            application = new AppLockApplication();
        return application;
    }

    public static AppLockApplication getApp() {
        if (application == null)
            application = new AppLockApplication();
        return application;
    }

    public void doForCreate(BaseActivity baseActivity) {
        activityList.add(baseActivity);

    }

    public void doForFinish(BaseActivity baseActivity) {
        // Adding the same activity twice stores it twice, and one call here removes only one
        // occurrence.
        activityList.remove(baseActivity);
    }

    /**
     * for whitelist clear
     */
    private boolean clearAllWhiteList(BaseActivity baseActivity) {
        // True only for the PIN unlock screen, which clearAllActivity then leaves alone.
        if (baseActivity instanceof UnlockPasswordActivity) {
            return true;
        }
        return false;
    }

    /**
     * for whitelist clear
     */
    private boolean clearAllWhiteListPattern(BaseActivity baseActivity) {
        if (baseActivity instanceof UnlockPatternActivity) {
            return true;
        }
        return false;
    }

    private boolean Setting(BaseActivity baseActivity) {
        if (baseActivity instanceof SettingActivity) {
            return true;
        }
        return false;
    }

    /**
     * clear all activity
     */
    public void clearAllActivity() {


        try {

            // The unlock screens (PIN and pattern) stay; every other activity is cleared once.
            for (BaseActivity baseActivity : activityList) {
                // Null entries are skipped; an exception from any clear() call jumps to the catch,
                // leaving later entries uncleared and the list not emptied.
                if (baseActivity != null) {
                    if (!clearAllWhiteList(baseActivity) && !clearAllWhiteListPattern(baseActivity)) {
                        baseActivity.clear();
                    }
                }
            }
            // The unlock screens are dropped from the list too, so a later clearAllActivity no
            // longer sees them even though they were not cleared.
            activityList.clear();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    public void onBecameForeground() {
        Log.e("QQQQQ", "onBecameForeground");
        // Set here, cleared by onBecameBackground or by the BaseActivity that shows the lock.
        isForegorund = true;
    }

    @Override
    public void onBecameBackground() {
        Log.e("QQQQQ", "onBecameBackground");
        isForegorund = false;
    }

    private void setUpGoogleAdMobPreRequisite() {
        // Register test devices, including this device's Android ID.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("android_id", "android_id:" + android_id);
        // The completion listener is empty, so nothing waits for initialization; the test-device
        // configuration below is applied as soon as initialize returns.
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {

            @Override

            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }

        });

        List<String> testDevices = new ArrayList<>();
        testDevices.add("1fbc43e2e47359c8");
        testDevices.add(android_id);
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build();
        // Ad requests made after this call use the test-device list, which holds the fixed ID and
        // this device's ID, so this device receives test ads.
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

}
