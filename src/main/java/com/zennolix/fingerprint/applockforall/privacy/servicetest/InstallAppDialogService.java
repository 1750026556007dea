/*
 * Shows a full-screen overlay that offers to lock a newly installed package, taken from
 * Constant.INSTALLPKG. Back, home or the close icon removes the overlay and stops the service.
 * Lock also records the package as pending, syncs the lock table with launcher activities, and
 * loads all stored entries on a background task. When that load ends, loadAppInfoSuccess finds the
 * pending package among non-system entries, locks it through the lock manager and clears the
 * pending value. mPackageManager and mLockInfoManager are set only in OtehrCode, which must run
 * before the sync, isSystemApp and the load.
 */
package com.zennolix.fingerprint.applockforall.privacy.servicetest;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.activity.BaseLoaderActivity;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.receiver.LockOpenScreenReciver;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstallAppDialogService extends Service {

    private WindowManager mWindowManager;
    private View mFloatingView;
    /**
     * Starts as "", so the isEmpty guards in the key and Lock handlers do nothing until onCreate
     * or onStartCommand supplies a package.
     */
    private String PackageName = "";
    private PackageManager mPackageManager;
    private CommLockInfoManager mLockInfoManager;
    private LoadAppInfo mLoadAppInfo;
    private List<CommLockInfo> data;
    /**
     * Non-system entries gathered by loadAppInfoSuccess; each sync replaces it with a new list, so
     * entries from an earlier run are not checked again.
     */
    private List<CommLockInfo> list;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to return.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This value replaces the one onCreate read; a restart without it keeps that one.
        if (intent != null && intent.getStringExtra("PackageName") != null) {
            PackageName = intent.getStringExtra("PackageName");
        }
        Log.e("PackageNamePackageName", "" + PackageName);
        // Stores the current package under its own name as key, on every start command, including
        // when the intent had no extra.
        SharedPrefrencesData.SetInstallAppLock(PackageName, PackageName);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Root that the dialog layout is inflated into. Overriding dispatchKeyEvent lets the
        // overlay react to back and home, and it gets key events because the window is added with
        // no flags and so can take focus.
        FrameLayout interceptorLayout = new FrameLayout(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is always consumed by returning true, so it never reaches the app
                // underneath; with an empty PackageName it does nothing else.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                    Log.e("BackService", "Back");
                    if (!TextUtils.isEmpty(PackageName)) {

                        /*Remove View*/
                        if (mFloatingView != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        /*Stop Service*/
                        Intent intent = new Intent(InstallAppDialogService.this, InstallAppDialogService.class);
                        stopService(intent);

                    }
                    return true;

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                    Log.e("BackService", "KEYCODE_HOME");
                    if (!TextUtils.isEmpty(PackageName)) {

                        /*Remove View*/
                        if (mFloatingView != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        /*Stop Service*/
                        Intent intent = new Intent(InstallAppDialogService.this, InstallAppDialogService.class);
                        stopService(intent);

                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };

        /*View*/
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.dialog_app_install_lock, interceptorLayout);

        int LAYOUT_FLAG;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; TYPE_PHONE
        // is only for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, 0, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        ImageView ivAppLogoInstall = (ImageView) mFloatingView.findViewById(R.id.ivAppLogoInstall);
        TextView tvAppNameInstall = (TextView) mFloatingView.findViewById(R.id.tvAppNameInstall);
        TextView tvMessageInstall = (TextView) mFloatingView.findViewById(R.id.tvMessageInstall);
        TextView tvLock = (TextView) mFloatingView.findViewById(R.id.tvLock);
        ImageView ivCloseInstallDialog = (ImageView) mFloatingView.findViewById(R.id.ivCloseInstallDialog);

        /*Get Package*/
        PackageName = Constant.INSTALLPKG;
        Log.e("INSTALLPKG", PackageName);

        if (!TextUtils.isEmpty(PackageName)) {

            /*Set Icon and Name*/
            try {
                // A package that can't be found is only logged, and the layout's default icon
                // stays.
                Drawable appIconInstall = getPackageManager().getApplicationIcon(PackageName);
                ivAppLogoInstall.setImageDrawable(appIconInstall);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String appNameInstall = getAppNameFromPkgName(this, PackageName);
            // getAppNameFromPkgName returns "" for an unknown package, so both texts then keep
            // their layout defaults.
            if (!TextUtils.isEmpty(appNameInstall)) {
                tvAppNameInstall.setText(appNameInstall);
                tvMessageInstall.setText(appNameInstall + "  is installed, lock it to application lock set");
            }

        } else {
            Log.e("EmptyPackageName", "Yes");
        }


        /*Lock App*/
        tvLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(PackageName)) {

                    Intent intent = new Intent(getApplicationContext(), LockOpenScreenReciver.class);
                    intent.putExtra("type", "lockservice");
                    // Sends an explicit broadcast to LockOpenScreenReciver carrying type
                    // "lockservice".
                    sendBroadcast(intent);

                    /*Remove View*/
                    if (mFloatingView != null) {
                        mWindowManager.removeView(mFloatingView);
                    }
                    /*Stop Service*/
                    Intent intent1 = new Intent(InstallAppDialogService.this, InstallAppDialogService.class);
                    stopService(intent1);

                    // Saved only on Lock (a dismissed prompt left it for the next Lock to apply): the
                    // install-lock list entry loadAppInfoSuccess matches and then clears.
                    SharedPrefrencesData.SetInstallAppLockList(PackageName, PackageName);
                    OtehrCode();

                }
            }
        });


        // Closing drops the prompt without saving a pending entry, so the package is not locked.
        ivCloseInstallDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Remove View*/
                if (mFloatingView != null) {
                    mWindowManager.removeView(mFloatingView);
                }
                /*Stop Service*/
                Intent intent1 = new Intent(InstallAppDialogService.this, InstallAppDialogService.class);
                stopService(intent1);
            }
        });


    }


    @Override
    public void onDestroy() {
        // Only the superclass teardown runs here; the key and click handlers remove the overlay
        // before they call stopService.
        super.onDestroy();
    }


    /**
     * Looks the label up through ApplicationInfo and returns "" instead of throwing when the
     * package isn't installed; callers test for that with TextUtils.isEmpty.
     */
    public static String getAppNameFromPkgName(Context context, String Packagename) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(Packagename, PackageManager.GET_META_DATA);
            return (String) packageManager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    private void OtehrCode() {
        // Both fields are first set here. CallAllAppsListOthr, isSystemApp and LoadAppInfo all
        // rely on them, so this has to run before any of them.
        mPackageManager = getPackageManager();
        mLockInfoManager = new CommLockInfoManager(this);
        CallAllAppsListOthr();


    }

    /**
     * Brings the lock table in line with launcher activities. The first run stores every launcher
     * entry. Later runs compare packages: missing ones are inserted and stored packages that are
     * gone are deleted.
     */
    private void CallAllAppsListOthr() {

        SpUtil.getInstance().getBoolean("lock_is_init_faviter", false);

        // False until the first fill. It is set before the fill runs, so even if the fill throws
        // NameNotFoundException, every later call takes the comparison branch.
        boolean isInitDb = SpUtil.getInstance().getBoolean("lock_is_init_db", false);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity matching MAIN/LAUNCHER; a package with several such activities appears
        // several times.
        List<ResolveInfo> lists = mPackageManager.queryIntentActivities(intent, 0);

        if (!isInitDb) {

            SpUtil.getInstance().putBoolean("lock_is_init_db", true);
            try {
                if (mLockInfoManager != null) {
                    mLockInfoManager.instanceCommLockInfoTable(lists);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {

            List<ResolveInfo> newInfos = new ArrayList<>();
            List<CommLockInfo> dbInfos = null;

            if (mLockInfoManager != null) {
                /* query the stored apps from the database */
                dbInfos = mLockInfoManager.getAllCommLockInfos();
            }
            // This app is left out of the comparison but not out of the first fill.
            for (ResolveInfo info : lists) {
                // skip this app itself
                if (!info.activityInfo.packageName.equals("com.zennolix.fingerprint.applockforall.privacy")) {
                    newInfos.add(info);
                }
            }
            if (newInfos.size() > 0) {

                Log.e("SORTING==>", "If");
                /* add newly found launcher apps to the database */
                List<ResolveInfo> infos = new ArrayList<>();
                Map<String, CommLockInfo> pkgMaps = new HashMap<>();
                for (CommLockInfo dbInfo : dbInfos) {
                    pkgMaps.put(dbInfo.getPackageName(), dbInfo);
                }
                // Example: launcher packages A, B and this app, stored A and C. B is inserted here
                // and C is deleted below. A package not yet stored that has two launcher
                // activities is passed twice.
                for (ResolveInfo info : newInfos) {
                    if (!pkgMaps.containsKey(info.activityInfo.packageName)) {
                        infos.add(info);
                    }
                }
                try {
                    if (infos.size() != 0) {
                        mLockInfoManager.instanceCommLockInfoTable(infos);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Also runs when newInfos is empty, and then every stored entry is deleted. A stored
            // row for this app is always deleted here, since this app was left out of newInfos.
            if (dbInfos.size() > 0) {

                Log.e("SORTING==>", "Else If");
                /* delete stored apps that are no longer installed */
                List<CommLockInfo> dels = new ArrayList<>();
                Map<String, ResolveInfo> pkgMaps = new HashMap<String, ResolveInfo>();
                for (ResolveInfo info : newInfos) {
                    pkgMaps.put(info.activityInfo.packageName, info);
                }
                for (CommLockInfo dbInfo : dbInfos) {
                    if (!pkgMaps.containsKey(dbInfo.getPackageName())) {
                        dels.add(dbInfo);
                    }
                }
                if (dels.size() != 0) {
                    mLockInfoManager.deleteCommLockInfoTable(dels);
                }
            }

        }

        data = new ArrayList<>();
        list = new ArrayList<>();
        mLoadAppInfo = new LoadAppInfo();
        // Runs on the thread-pool executor, so it does not wait behind other serially queued
        // AsyncTasks.
        mLoadAppInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    /**
     * True only when the package's first signing certificate equals that of the "android" platform
     * package; a lookup failure yields false.
     */
    public boolean isSystemApp(String pkgName) {
        boolean isSystemApp = false;
        PackageInfo sysPackage;
        PackageInfo pkgInfo;
        try {
            pkgInfo = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            sysPackage = mPackageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            if (pkgInfo != null && pkgInfo.signatures != null) {
                isSystemApp = sysPackage.signatures[0].equals(pkgInfo.signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        }

        return isSystemApp;
    }

    /**
     * Runs on the main thread after LoadAppInfo. Appends each non-system entry to list, then
     * checks each one against its pending install-lock entry.
     */
    public void loadAppInfoSuccess(List<CommLockInfo> infos) {

        for (CommLockInfo info : infos) {
            if (!info.isSysApp()) {
                list.add(info);
            }
        }

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String packagename = list.get(i).getPackageName();
                String pendingPackage = SharedPrefrencesData.GetInstallAppLockList(packagename);
                // An empty string means nothing is pending for this package.
                if (!pendingPackage.equalsIgnoreCase("")) {
                    // Example: after Lock for com.a, the entry for com.a holds com.a. The entry is
                    // marked locked, saved by lockCommApplication, and its pending value is reset
                    // to "" so it is not applied twice.
                    if (TextUtils.equals(packagename, pendingPackage)) {
                        Log.e("Store", pendingPackage);
                        list.get(i).setLocked(true);
                        SharedPrefrencesData.SetInstallAppLockList(pendingPackage, "");
                        mLockInfoManager.lockCommApplication(list.get(i).getPackageName());
                    }
                } else {
                    Log.e("Store", "Nu;;");
                }

            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadAppInfo extends AsyncTask<Void, String, List<CommLockInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, and shows the dialog with the service
            // as its context.
            BaseLoaderActivity.ShowProgressDialog(InstallAppDialogService.this, getString(R.string.please_wait));
        }

        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            // Entries are removed when the package can't be resolved or has no icon; the rest get
            // their ApplicationInfo attached.
            List<CommLockInfo> allCommLockInfos = mLockInfoManager.getAllCommLockInfos();
            int faviter = 0;
            for (Iterator<CommLockInfo> itr = allCommLockInfos.iterator(); itr.hasNext(); ) {
                CommLockInfo info = itr.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also resolves packages that were uninstalled with
                    // their data kept.
                    ApplicationInfo app = mPackageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (app == null || mPackageManager.getApplicationIcon(app) == null) {
                        itr.remove();
                    } else {
                        info.setAppInfo(app);
                        String finalPkg = info.getPackageName();
                        Log.e("FinalPkg", finalPkg);

                        // A top title is set only for packages that Constant.openable accepts;
                        // other entries keep their current title.
                        if (Constant.openable(getPackageManager(), finalPkg)) {
                            boolean isSysApp = isSystemApp(finalPkg);
                            if (isSysApp) {
                                info.setTopTitle("System application");
                            } else {
                                info.setTopTitle("User Application");
                            }
                        }

                        // Counts locked entries among those kept; the total is saved as
                        // lock_faviter_num.
                        if (info.isLocked()) {
                            faviter++;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("PackageNameNotFound==>", e.getMessage());
                    e.printStackTrace();
                    itr.remove();
                }
            }
            SpUtil.getInstance().putInt("lock_faviter_num", faviter);
            return allCommLockInfos;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> commLockInfos) {
            super.onPostExecute(commLockInfos);
            // Created in onPostExecute, so the Handler is bound to the main looper and the delayed
            // run happens there.
            final Handler handler = new Handler();
            // Waits 1500 ms before it applies the pending lock and hides the progress dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAppInfoSuccess(commLockInfos);
                    BaseLoaderActivity.hideProgressDialog();
                }
            }, 1500);
        }
    }


}
