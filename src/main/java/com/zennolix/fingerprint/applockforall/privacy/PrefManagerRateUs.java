/*
 * Persists one rate-us flag in the private "rateus" preferences file: the constructor opens the
 * file and one shared editor, setRateUs writes the flag with a blocking commit, and
 * isFirstTimeRateUs reads it back, returning true until anything has been stored.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerRateUs {

    private static final String PREF_NAME = "rateus";

    private static final String IS_RATE_US = "IsRateUs";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    Context _context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PrefManagerRateUs(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setRateUs(boolean isFirstTime) {
        editor.putBoolean(IS_RATE_US, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeRateUs() {
        return pref.getBoolean(IS_RATE_US, true);
    }
}
