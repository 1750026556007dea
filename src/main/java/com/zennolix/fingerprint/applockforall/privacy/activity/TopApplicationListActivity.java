/*
 * Shows a short list of suggested apps to lock during setup, pre-locks them, and moves on to the
 * home screen once the user has granted permissions. On creation a background task scans the
 * installed apps and keeps those whose package is in Constant's favorite list, up to five. Back on
 * the main thread it marks them selected, locks each one through CommLockInfoManager, and binds
 * them to the adapter, which reports check toggles back through the TopApplication callback.
 * Pressing tvLock opens PermissionActivity for a result; a RESULT_OK then stores each selected
 * package, fills the lock table with launcher apps, locks the selected ones, flags
 * IS_CLICK_TOP_APP as done and replaces this screen with HomeActivity. A second path,
 * CallAllAppsListOthr then LoadAppInfo then loadAppInfoSuccess, reconciles the lock table with
 * launcher apps and applies stored top-app entries before the same hand-off.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.TopApplicationAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.model.ApplockModel;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TopApplicationListActivity extends BaseActivity implements View.OnClickListener, TopApplicationAdapter.TopApplication {
    private ImageView ivBack, ivEmptyImage;
    private TextView tvTitle, tvEmptyMessage, tvLock;
    private LinearLayout llEmpty;
    private RecyclerView rvTopApplication;
    private TopApplicationAdapter topApplicationAdapter;
    private Activity activity;
    private PackageManager mPackageManager;
    /**
     * Package names from Constant.initFavoriteApps(); an installed app is offered on this screen
     * only if its package appears here.
     */
    private List<String> TopApplication;
    /**
     * applockModels gets every openable installed app, applockModelsPass is narrowed to at most
     * five of those matching TopApplication and carries each row's selected flag, and
     * applockModelsPassFilter is only scratch space for that trimming.
     */
    private ArrayList<ApplockModel> applockModels, applockModelsPass, applockModelsPassFilter;
    private CommLockInfoManager mLockInfoManager;
    /**
     * list collects the non-system lock records in loadAppInfoSuccess; both lists are replaced in
     * CallAllAppsListOthr just before LoadAppInfo starts, so list never holds entries from an
     * earlier run.
     */
    private List<CommLockInfo> data, list;
    private LoadAppInfo mLoadAppInfo;
    /**
     * Request code for PermissionActivity; onActivityResult acts on a RESULT_OK only when this
     * code matches.
     */
    private int PERMISSION_GRANT_CHECK_CODE = 123;

    /**
     * Holds the TopApplicationList task that InitComponant starts.
     */
    public AsyncTask mMyTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_application_list);
        activity = this;
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.app_con_tnc));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void InitComponant() {
        applockModels = new ArrayList<>();
        applockModelsPass = new ArrayList<>();
        TopApplication = new ArrayList<>();
        applockModelsPassFilter = new ArrayList<>();

        TopApplication.addAll(Constant.initFavoriteApps());
        tvLock = findViewById(R.id.tvLock);
        rvTopApplication = findViewById(R.id.rvTopApplication);
        llEmpty = findViewById(R.id.llEmpty);
        ivEmptyImage = findViewById(R.id.ivEmptyImage);
        ivEmptyImage.setImageResource(R.drawable.ic_empty_list);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText("Top application list empty");
        Constant.RecyclerViewLinearLayout(activity, rvTopApplication);

        tvLock.setOnClickListener(this);

        mPackageManager = getPackageManager();
        mLockInfoManager = new CommLockInfoManager(activity);
        showInterstitialAd();
        // The thread-pool executor lets this scan run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        mMyTask = new TopApplicationList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Shows an interstitial only if one is already loaded; otherwise it dismisses the manager's
     * progress and requests a new ad with the interstitial_id string so a later call can find one
     * ready. Any exception from the ad calls is logged and swallowed, so the screen still loads.
     */
    private void showInterstitialAd()
    {
        try {
            final AdmobAdManager admobAdManager= new AdmobAdManager(TopApplicationListActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {

                    if (admobAdManager.getInterstitialAd().isLoaded())
                    {
                        admobAdManager.getInterstitialAd().show();
                        // The listener is attached right after show(); closing the ad dismisses
                        // the progress and loads a fresh interstitial, and a load failure is
                        // logged by code and message.
                        admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                admobAdManager.dismissProgress();
                                admobAdManager.loadInterstitialAd(TopApplicationListActivity.this,getResources().getString(R.string.interstitial_id));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.e("AdmobAdManager","onAdFailedToLoad_code:" + loadAdError.getCode());
                                Log.e("AdmobAdManager","onAdFailedToLoad_mesg:" + loadAdError.getMessage());
                                admobAdManager.dismissProgress();
                            }
                        }); }
                    else { admobAdManager.dismissProgress(); admobAdManager.loadInterstitialAd(TopApplicationListActivity.this,getResources().getString(R.string.interstitial_id)); }
            } else { admobAdManager.dismissProgress(); admobAdManager.loadInterstitialAd(TopApplicationListActivity.this,getResources().getString(R.string.interstitial_id)); }
        }
        catch (Exception e)
        {
            Log.e("InterstitialAdException","showInterstitialAd: "+ e.toString());
            e.printStackTrace();
        }
    }



    /**
     * Brings the lock table in line with the launcher activities, then starts LoadAppInfo. The
     * lock_is_init_db flag picks between diffing against existing records and a first full insert.
     */
    private void CallAllAppsListOthr() {
        SpUtil.getInstance().getBoolean("lock_is_init_faviter", false);
        boolean isInitDb = SpUtil.getInstance().getBoolean("lock_is_init_db", false);

        Log.e("isInitDb", "" + isInitDb);

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);

        if (isInitDb) {
            List<ResolveInfo> resolveInfosNew = new ArrayList<>();
            List<CommLockInfo> allCommLockInfos = mLockInfoManager != null ? mLockInfoManager.getAllCommLockInfos() : null;

            for (ResolveInfo resolveInfo : resolveInfos) {
                // Leaves this app's own launcher entry out, so the comparison below covers only
                // other apps.
                if (!resolveInfo.activityInfo.packageName.equals("com.zennolix.fingerprint.applockforall.privacy")) {
                    resolveInfosNew.add(resolveInfo);
                }
            }

            // Only the size comparison picks the direction. For example, 40 launcher apps against
            // 38 records inserts the packages that have no record, and 37 apps against 38 records
            // deletes the records that have no launcher entry. Equal sizes change nothing.
            if (resolveInfosNew.size() > allCommLockInfos.size()) {
                Log.e("SORTING==>", "If");
                List<ResolveInfo> noRecordPkg = new ArrayList<>();
                Map<String, CommLockInfo> hasMap = new HashMap<>();
                // Keyed by package name, so duplicate records for one package collapse to a single
                // key for the containsKey test.
                for (CommLockInfo tmpInfo : allCommLockInfos) {
                    hasMap.put(tmpInfo.getPackageName(), tmpInfo);
                }
                for (ResolveInfo resolveInfo : resolveInfosNew) {
                    if (!hasMap.containsKey(resolveInfo.activityInfo.packageName)) {
                        noRecordPkg.add(resolveInfo);
                    }
                }
                try {
                    if (noRecordPkg.size() != 0) {
                        mLockInfoManager.instanceCommLockInfoTable(noRecordPkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                if (resolveInfosNew.size() < allCommLockInfos.size()) {
                    Log.e("SORTING==>", "Else If");
                    List<CommLockInfo> needDeletePkg = new ArrayList<>();
                    Map<String, ResolveInfo> hasMap = new HashMap<>();
                    for (ResolveInfo tmpInfo : resolveInfosNew) {
                        hasMap.put(tmpInfo.activityInfo.packageName, tmpInfo);
                    }
                    for (CommLockInfo commLockInfo : allCommLockInfos) {
                        if (!hasMap.containsKey(commLockInfo.getPackageName())) {
                            needDeletePkg.add(commLockInfo);
                        }
                    }
                    if (needDeletePkg.size() != 0) {
                        mLockInfoManager.deleteCommLockInfoTable(needDeletePkg);
                    }

                }
            }
        } else {
            // First run: marks the table as initialized, then inserts every launcher activity,
            // this app's own included, since no filtering happens on this branch.
            SpUtil.getInstance().putBoolean("lock_is_init_db", true);
            try {
                if (mLockInfoManager != null) {
                    mLockInfoManager.instanceCommLockInfoTable(resolveInfos);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Fresh lists are made here so loadAppInfoSuccess appends to an empty list each time this
        // runs.
        data = new ArrayList<>();
        list = new ArrayList<>();
        mLoadAppInfo = new LoadAppInfo();
        mLoadAppInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View v) {
        // Only tvLock is registered with this listener. The permission screen's result comes back
        // to onActivityResult under request code 123.
        if (v.getId() == R.id.tvLock) {
            Intent mIntent = new Intent(activity, PermissionActivity.class)
                    .putExtra(Constant.INTENT_CHECk_FROM, "TopApplication");
            startActivityForResult(mIntent, PERMISSION_GRANT_CHECK_CODE);
        }
    }

    /**
     * Stores each selected package with its own name as both key and value, which
     * loadAppInfoSuccess later matches through GetTopAppLock, then finishes setup through
     * CallFill.
     */
    private void CallPermissionDone() {

        if (applockModelsPass.size() > 0) {
            for (int i = 0; i < applockModelsPass.size(); i++) {

                if (applockModelsPass.get(i).isSelected()) {
                    String packageName = applockModelsPass.get(i).getAppPackageName();
                    Log.e("AppLock==", packageName);
                    SharedPrefrencesData.SetTopAppLock(packageName, packageName);
                }
            }

        }

        CallFill();

    }


    /**
     * Completes setup: sets lock_is_init_db, inserts every launcher activity into the lock table
     * without diffing, locks the rows still selected, records IS_CLICK_TOP_APP as "Done" and hands
     * off to HomeActivity.
     */
    private void CallFill() {
        SpUtil.getInstance().getBoolean("lock_is_init_faviter", false);
        boolean isInitDb = SpUtil.getInstance().getBoolean("lock_is_init_db", false);

        Log.e("isInitDb", "" + isInitDb);

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);


        SpUtil.getInstance().putBoolean("lock_is_init_db", true);
        try {
            if (mLockInfoManager != null) {
                mLockInfoManager.instanceCommLockInfoTable(resolveInfos);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only rows whose selected flag is still true are locked here, so a row the user unchecked
        // is skipped on this pass.
        if (applockModelsPass.size() > 0) {
            for (int i = 0; i < applockModelsPass.size(); i++) {

                if (applockModelsPass.get(i).isSelected()) {
                    mLockInfoManager.lockCommApplication(applockModelsPass.get(i).getAppPackageName());
                }
            }

        }

        SharedPrefrencesData.SetStringName(Constant.IS_CLICK_TOP_APP, "Done");
        Intent mIntent = new Intent(activity, HomeActivity.class);
        startActivity(mIntent);

        // finish() removes this screen, so Back from HomeActivity does not return to it.
        finish();

    }

    @Override
    public void ClickTopAppName(int position) {

    }

    @Override
    public void ClickCheckUnCheck(int position) {
        if (applockModelsPass.size() > 0) {
            if (applockModelsPass.get(position).isSelected()) {
                applockModelsPass.get(position).setSelected(false);
            } else {
                applockModelsPass.get(position).setSelected(true);
            }

            if (topApplicationAdapter != null) {
                topApplicationAdapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result clears LockScreenShowPermission whatever the request code, while an OK
        // result acts only on code 123.
        if (resultCode == RESULT_OK) {

            if (requestCode == PERMISSION_GRANT_CHECK_CODE) {
                Log.e("FinalGrant-==.", "Yes");
                Constant.LockScreenShowPermission = true;
                CallPermissionDone();
            }
        } else {
            Constant.LockScreenShowPermission = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds applockModelsPass off the main thread, then fills the RecyclerView or shows the empty
     * view. A progress dialog covers the gap between onPreExecute and onPostExecute.
     */
    private class TopApplicationList extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            BaseLoaderActivity.ShowProgressDialog(activity, getString(R.string.please_wait));
        }

        @Override
        public void onPostExecute(String result) {

            BaseLoaderActivity.hideProgressDialog();

            // Every suggested app is selected and locked in the table here, before the user has
            // pressed tvLock or granted anything.
            if (applockModelsPass.size() > 0) {
                rvTopApplication.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                for (int i = 0; i < applockModelsPass.size(); i++) {
                    applockModelsPass.get(i).setSelected(true);
                    mLockInfoManager.lockCommApplication(applockModelsPass.get(i).getAppPackageName());

                }

                topApplicationAdapter = new TopApplicationAdapter(activity, applockModelsPass);
                // Registering this activity lets the adapter route row taps to ClickTopAppName and
                // ClickCheckUnCheck.
                topApplicationAdapter.RegisterInterface(TopApplicationListActivity.this);
                rvTopApplication.setAdapter(topApplicationAdapter);
            } else {
                rvTopApplication.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        public void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public String doInBackground(String... params) {
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
            for (int i = 0; i < appList.size(); i++) {
                String appPackageName = appList.get(i).packageName;
                // Apps for which Constant.openable returns false are skipped, so their label and
                // icon are never loaded.
                if (Constant.openable(getPackageManager(), appPackageName)) {
                    String appName = appList.get(i).loadLabel(getPackageManager()).toString();
                    Drawable drawable = appList.get(i).loadIcon(getPackageManager());
                    Log.e("ApplicationName", appName + " PackageName " + appPackageName);
                    applockModels.add(new ApplockModel(appName, appPackageName, drawable));

                }
            }


            for (int j = 0; j < applockModels.size(); j++) {

                String name = applockModels.get(j).getAppPackageName();

                Log.e("TOp", name);

                // Matches follow the installed-app order, not the order of TopApplication, and the
                // break stops one app from being added twice.
                for (int i = 0; i < TopApplication.size(); i++) {

                    if (TextUtils.equals(TopApplication.get(i), name)) {
                        applockModelsPass.add(applockModels.get(j));
                        break;

                    }

                }

            }

            applockModelsPassFilter.clear();

            // Keep at most the first five matching apps
            for (int i = 0; i < applockModelsPass.size(); i++) {
                applockModelsPassFilter.add(applockModelsPass.get(i));
                if (i == 4) {
                    break;
                }
            }

            // The contents are swapped in place, so applockModelsPass stays the same list object.
            applockModelsPass.clear();
            applockModelsPass.addAll(applockModelsPassFilter);

            return null;
        }
    }

    /**
     * Returns true only when the package's first signature equals the first signature of the
     * "android" package. An unknown package, or one with null signatures, returns false.
     */
    public boolean isSystemApp(String packageName) {
        boolean isSysApp = false;

        try {
            PackageInfo pInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = mPackageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            isSysApp = (pInfo != null &&
                    pInfo.signatures != null &&
                    sys.signatures[0].equals(pInfo.signatures[0]));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return isSysApp;
    }

    /**
     * Runs on the main thread after LoadAppInfo. It keeps non-system records, applies and clears
     * any stored top-app entry for each, re-stores the selected suggestions, then hands off to
     * HomeActivity.
     */
    public void loadAppInfoSuccess(List<CommLockInfo> appInfoList) {


        for (CommLockInfo commLockInfo : appInfoList) {
            if (!commLockInfo.isSysApp()) {
                list.add(commLockInfo);
            }
        }

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                String pakName = list.get(i).getPackageName();

                String topPackageName = SharedPrefrencesData.GetTopAppLock(pakName);

                // An empty stored value means no pending entry for that package. A match locks the
                // record and then blanks the entry, so it is applied only once.
                if (!topPackageName.equalsIgnoreCase("")) {
                    if (TextUtils.equals(pakName, topPackageName)) {
                        Log.e("Store", topPackageName);
                        list.get(i).setLocked(true);
                        SharedPrefrencesData.SetTopAppLock(topPackageName, "");
                        mLockInfoManager.lockCommApplication(list.get(i).getPackageName());
                    }
                } else {
                    Log.e("Store", "Nu;;");
                }


            }

        }


        // This repeats CallPermissionDone's storing step, so selected suggestions are saved again
        // under their own package names.
        if (applockModelsPass.size() > 0) {
            for (int i = 0; i < applockModelsPass.size(); i++) {

                if (applockModelsPass.get(i).isSelected()) {
                    String packageName = applockModelsPass.get(i).getAppPackageName();
                    Log.e("AppLock==", packageName);
                    SharedPrefrencesData.SetTopAppLock(packageName, packageName);
                }
            }

        }

        SharedPrefrencesData.SetStringName(Constant.IS_CLICK_TOP_APP, "Done");
        Intent mIntent = new Intent(activity, HomeActivity.class);
        startActivity(mIntent);
        finish();


    }

    /**
     * Loads every lock record and drops those whose package can no longer be resolved or has no
     * icon. It tags each remaining openable app as system or user, counts locked records, and
     * hands the surviving list to loadAppInfoSuccess.
     */
    private class LoadAppInfo extends AsyncTask<Void, String, List<CommLockInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseLoaderActivity.ShowProgressDialog(activity, getString(R.string.please_wait));
        }

        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            int lockNum = 0;
            List<CommLockInfo> allCommLockInfos = mLockInfoManager.getAllCommLockInfos();
            Iterator<CommLockInfo> iterator = allCommLockInfos.iterator();

            while (iterator.hasNext()) {
                CommLockInfo commLockInfo = iterator.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also resolves packages that were uninstalled but
                    // kept their data. A package missing altogether throws NameNotFoundException
                    // and is removed in the catch.
                    ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(commLockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

                    // Removing through the iterator is what allows deleting while looping;
                    // removing from the list directly here would throw
                    // ConcurrentModificationException.
                    if (applicationInfo == null || mPackageManager.getApplicationIcon(applicationInfo) == null) {
                        iterator.remove();
                        continue;
                    } else {
                        commLockInfo.setAppInfo(applicationInfo);
                        String pkg = commLockInfo.getPackageName();
                        Log.e("FinalPkg", pkg);

                        // Top titles are set only for openable packages, so other records keep
                        // whatever title they already had.
                        if (Constant.openable(TopApplicationListActivity.this.getPackageManager(), pkg)) {

                            if (isSystemApp(pkg)) {
                                commLockInfo.setTopTitle("System application");
                            } else {
                                commLockInfo.setTopTitle("User Application");
                            }
                        }

                        if (commLockInfo.isLocked()) {
                            lockNum++;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("PackageNameNotFound==>", e.getMessage());
                    e.printStackTrace();
                    iterator.remove();
                    continue;
                }
            }
            // Saves the number of records already locked, counted only among the records that
            // survived the filtering above.
            SpUtil.getInstance().putInt("lock_faviter_num", lockNum);
            return allCommLockInfos;
        }

        @Override
        protected void onPostExecute(final List<CommLockInfo> appInfoList) {
            super.onPostExecute(appInfoList);

            // A Handler created in onPostExecute is bound to the main looper, so after 1500 ms the
            // dialog is hidden and loadAppInfoSuccess runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    BaseLoaderActivity.hideProgressDialog();

                    loadAppInfoSuccess(appInfoList);
                }


            }, 1500);

        }
    }

}
