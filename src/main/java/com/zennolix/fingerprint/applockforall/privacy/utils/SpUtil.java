package com.zennolix.fingerprint.applockforall.privacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolix.fingerprint.applockforall.privacy.AppLockApplication;

/**
 * App lock state in one preferences file. AppLockApplication calls init off the main thread, so
 * screens may read before that: the current application is taken then (and whenever the
 * application object is a new one, as in each Robolectric test).
 */
public class SpUtil {

    private static final String PREF_NAME = "app_lock_sp";
    private static SpUtil instance;
    private volatile Context mContext;
    private volatile SharedPreferences mSp;

    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    public void init(Context context) {
        mSp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mContext = context;
    }

    private SharedPreferences sp() {
        if (mContext != AppLockApplication.getAppContext()) {
            init(AppLockApplication.getAppContext());
        }
        return mSp;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
