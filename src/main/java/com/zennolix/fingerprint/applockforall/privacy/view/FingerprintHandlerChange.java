package com.zennolix.fingerprint.applockforall.privacy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;

/**
 * Listens for a fingerprint and reports each match or miss to the registered CheckFinger.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandlerChange extends FingerprintManager.AuthenticationCallback {

    public interface CheckFinger {
        void CheckSucOrFail(boolean ISSucc, String Message);
    }

    private Context context;
    private CheckFinger checkFinger;
    private CancellationSignal cancellationSignal;

    public FingerprintHandlerChange(Context context) {
        this.context = context;
    }

    public void RegisterInterface(CheckFinger checkFinger) {
        this.checkFinger = checkFinger;
    }

    /**
     * cryptoObject may be null: unlocking needs only the match, no key.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * For the unlock screens: starts listening, without a CryptoObject, when the fingerprint setting
     * is on and a finger is enrolled. Returns null when it does not listen.
     */
    public static FingerprintHandlerChange StartIfEnabled(Context context, CheckFinger checkFinger) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !SharedPrefrencesData.getBoolenValueSetting(Constant.SETTING_ENABLE_FINGER_PRINT)) {
            return null;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.hasEnrolledFingerprints()) {
            return null;
        }
        FingerprintHandlerChange handler = new FingerprintHandlerChange(context);
        handler.RegisterInterface(checkFinger);
        handler.startAuth(manager, null);
        return handler;
    }

    // Errors (cancel, lockout) and hints are no attempt by another finger: only logged.
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Log.e("FingerprintError", errorCode + " " + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Log.e("FingerprintHelp", helpCode + " " + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        if (checkFinger != null) {
            checkFinger.CheckSucOrFail(false, context.getString(R.string.unlock_finger_failed));
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (checkFinger != null) {
            checkFinger.CheckSucOrFail(true, context.getString(R.string.unlock_finger_success));
        }
    }
}
