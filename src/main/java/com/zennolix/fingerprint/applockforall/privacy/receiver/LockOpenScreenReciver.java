package com.zennolix.fingerprint.applockforall.privacy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.services.BackgroundManager;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;
import com.zennolix.fingerprint.applockforall.privacy.servicetest.InstallAppDialogService;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;

/**
 * "lockservice" (alarm, install overlay) and boot start LockService when it is not running. A newly
 * installed app (not an update) opens the install overlay, which offers to lock it. LockService
 * registers this receiver for PACKAGE_ADDED, since from Android O the manifest no longer gets it.
 */
public class LockOpenScreenReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("lockservice".equals(intent.getStringExtra("type"))
                || (Intent.ACTION_BOOT_COMPLETED.equals(action) && SpUtil.getInstance().getBoolean("app_lock_state", false))) {
            BackgroundManager backgroundManager = BackgroundManager.getInstance().init(context);
            if (!backgroundManager.isServiceRunning(LockService.class)) {
                backgroundManager.startService(LockService.class);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && intent.getData() != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.e("PackageAdded", packageName);
            // The overlay window needs the draw-over-apps grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                return;
            }
            // InstallAppDialogService reads Constant.INSTALLPKG in onCreate, the extra in onStartCommand.
            Constant.INSTALLPKG = packageName;
            context.startService(new Intent(context, InstallAppDialogService.class).putExtra("PackageName", packageName));
        }
    }
}
