package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

/**
 * Base for screens with a loader: one shared progress dialog, shown and hidden through the statics.
 */
public abstract class BaseLoaderActivity extends BaseActivity {

    private static ProgressDialog progressDialog;

    public static void ShowProgressDialog(Context context, String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        // A service (InstallAppDialogService) has no window of its own: the dialog goes over other
        // apps, like that service's overlay.
        if (!(context instanceof Activity)) {
            progressDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // Its screen was already gone.
            Log.e("hideProgressDialog", e.toString());
        }
        progressDialog = null;
    }
}
