/*
 * Shows the launcher apps with their lock state and lets the user lock or unlock one app, lock or
 * unlock all of them at once, and filter the list by typed text, while also loading banner and
 * interstitial ads. On create it makes sure LockService and its alarm are running. It then either
 * reuses the process-wide cache Constant.listFirstTimeGet, with locked apps moved to the front, or
 * syncs the lock table with the installed launcher apps and loads the rows on a background
 * LoadAppInfo task, which fills list after a 1500 ms delay. The field list is the shared in-memory
 * state: CallAdapterData hands it to a fresh MainAdapter, the bulk button changes it on the UI
 * thread, and the CallLockAllUnLockAll task writes the same change to CommLockInfoManager on a
 * background thread. Single-row toggles come back through ClickSingleAppLock and are copied into
 * the cache, so a later visit can rebuild the screen without touching the database.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.applockadapter.MainAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.common.myUttils;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.interfacepkg.AdEventListener;
import com.zennolix.fingerprint.applockforall.privacy.model.ApplockModel;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.services.BackgroundManager;
import com.zennolix.fingerprint.applockforall.privacy.services.LockService;
import com.zennolix.fingerprint.applockforall.privacy.utils.SpUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements MainAdapter.AppLock so the adapter can report back. ClickAppLock receives "Yes" when
 * the filter leaves matching rows, and ClickSingleAppLock receives a row's package name and its
 * new lock state.
 */
public class AppLockActivity extends BaseActivity implements View.OnClickListener, MainAdapter.AppLock {
    private Activity activity;
    private ImageView ivBackAppLock, ivBackSearch, ivSearchApp, ivLockAllApp, ivSetting;
    private RelativeLayout rlAppLock, ad_view_container;
    private LinearLayout llSearchView;
    private RecyclerView rvAppLock;
    private TextView tvTitleAppLock;
    private EditText edtSearch;
    /**
     * Mirrors the LOCK_UNLOCK_ALL preference. When it is true, the next bulk tap locks every app
     * and the button shows ic_un_locked. The background bulk task reads this field to choose
     * between locking and unlocking.
     */
    private boolean isLock = false;
    private MainAdapter mMainAdapter;
    private List<CommLockInfo> data;
    private PackageManager mPackageManager;
    /**
     * The rows being shown, built either from the cache in InitComponant or from LoadAppInfo
     * results. The bulk task reads and writes it from a background thread.
     */
    private List<CommLockInfo> list;
    private CommLockInfoManager mLockInfoManager;
    private LoadAppInfo mLoadAppInfo;
    /**
     * Created during construction on the UI thread, so the delayed post from LoadAppInfo runs on
     * the main looper. onDestroy clears it, so a pending post never reaches a destroyed screen.
     */
    private final Handler handler = new Handler();
    private ArrayList<ApplockModel> applockModels;
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage;
    /**
     * Latest bulk lock/unlock task, kept so a tap can cancel one that is still running before
     * queuing the next.
     */
    public AsyncTask mMyTask = null;
    private ImageView ivEmptyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock);
        activity = this;

        // InitTollBar must run first because it looks up edtSearch, and InitComponant can reach
        // CallAdapterData, which attaches a TextWatcher to that view.
        InitTollBar();
        InitComponant();

    }

    private void InitTollBar() {
        ivBackAppLock = findViewById(R.id.ivBackAppLock);
        rlAppLock = findViewById(R.id.rlAppLock);
        tvTitleAppLock = findViewById(R.id.tvTitleAppLock);
        llSearchView = findViewById(R.id.llSearchView);
        ivBackSearch = findViewById(R.id.ivBackSearch);
        ivSearchApp = findViewById(R.id.ivSearchApp);
        ivLockAllApp = findViewById(R.id.ivLockAllApp);
        ivSetting = findViewById(R.id.ivSetting);
        edtSearch = findViewById(R.id.edtSearch);

        llSearchView.setVisibility(View.GONE);
        ivSetting.setVisibility(View.GONE);

        ivBackAppLock.setOnClickListener(this);
        ivSearchApp.setOnClickListener(this);
        ivLockAllApp.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivBackSearch.setOnClickListener(this);
        rlAppLock.setVisibility(View.VISIBLE);
        tvTitleAppLock.setText(getString(R.string.applock));
        // The stored flag decides the starting icon. True shows ic_un_locked, meaning a tap will
        // lock everything.
        isLock = SharedPrefrencesData.getBoolenLock(Constant.LOCK_UNLOCK_ALL);

        if (isLock) {
            ivLockAllApp.setImageResource(R.drawable.ic_un_locked);
        } else {
            ivLockAllApp.setImageResource(R.drawable.ic_app_lock);
        }
    }

    private void InitComponant() {
        applockModels = new ArrayList<>();
        mPackageManager = getPackageManager();
        mLockInfoManager = new CommLockInfoManager(activity);
        rvAppLock = findViewById(R.id.rvAppLock);
        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        ivEmptyImage = findViewById(R.id.ivEmptyImage);
        ivEmptyImage.setImageResource(R.drawable.ic_empty_list);
        ad_view_container = findViewById(R.id.ad_view_container);
        // Only roughly one visit in four tries to show an interstitial; see showInterstitialAd.
        showInterstitialAd();
        showBannerAd();
        tvEmptyMessage.setText(getString(R.string.no_recent_app));
        Constant.RecyclerViewLinearLayout(activity, rvAppLock);

        // LockService is started only when BackgroundManager reports it is not running, but the
        // alarm is re-armed on every create.
        if (!BackgroundManager.getInstance().init(this).isServiceRunning(LockService.class)) {
            BackgroundManager.getInstance().init(this).startService(LockService.class);
        }
        BackgroundManager.getInstance().init(this).startAlarmManager();
        // A non-empty cache means this process already loaded the apps, so the database sync and
        // background load are skipped. The cache is copied, not aliased, so reordering list leaves
        // the cache order unchanged.
        if (Constant.listFirstTimeGet.size() > 0) {
            Log.e("listFirstTimeGet", "" + Constant.listFirstTimeGet.size());
            list = new ArrayList<>();
            list.addAll(Constant.listFirstTimeGet);
            ArrayList<CommLockInfo> lockedApps = new ArrayList<>();
            ArrayList<CommLockInfo> unlockedApps = new ArrayList<>();
            ArrayList<CommLockInfo> sortedApps = new ArrayList<>();
            if (list.size() > 0) {
                // Stable partition by lock state. For example [A unlocked, B locked, C unlocked, D
                // locked] becomes [B, D, A, C]: each group keeps its relative order and locked
                // apps come first.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isLocked()) {
                        lockedApps.add(list.get(i));
                    } else {
                        unlockedApps.add(list.get(i));
                    }
                }
                sortedApps.addAll(lockedApps);
                sortedApps.addAll(unlockedApps);
                list.clear();
                list.addAll(sortedApps);
            }
            CallAdapterData();
        } else {
            // An empty cache, such as on the first open in this process, triggers the full sync
            // and asynchronous load. list is created there before the task starts.
            CallAllAppsListOthr();
        }

    }

    /**
     * The banner container stays in its layout state until the load succeeds, then becomes
     * visible. A load error hides it. Any exception thrown while setting up the banner is only
     * printed, so the screen still opens.
     */
    private void showBannerAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(this);
            admobAdManager.LoadBanner(this, ad_view_container, getResources().getString(R.string.banner_id), new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    ad_view_container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError(String code) {
                    Log.e("AdmobAdManager", "onLoadError_code:" + code);
                    ad_view_container.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {

                }
            });
        } catch (Exception p) {
            p.printStackTrace();
        }
    }

    private void showInterstitialAd() {
        try {
            // nextInt(4) yields 0 to 3, so count == 1 happens with probability 1/4.
            int count = new Random().nextInt(4);
            if (count == 1) {
                final AdmobAdManager admobAdManager = new AdmobAdManager(this);
                // Shows the interstitial only if one is already loaded, and requests a new one
                // when it is closed. If none is loaded or none exists, it just requests one so a
                // later visit can show it.
                if (admobAdManager.getInterstitialAd() != null) {
                    if (admobAdManager.getInterstitialAd().isLoaded()) {
                        admobAdManager.getInterstitialAd().show();
                        admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                admobAdManager.loadInterstitialAd(AppLockActivity.this, getResources().getString(R.string.interstitial_id));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + loadAdError.getCode());
                                Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + loadAdError.getMessage());
                            }
                        });
                    } else {
                        admobAdManager.loadInterstitialAd(this, getResources().getString(R.string.interstitial_id));
                    }
                } else {
                    admobAdManager.loadInterstitialAd(this, getResources().getString(R.string.interstitial_id));
                }

            }
        } catch (Exception e) {
            Log.e("InterstitialAdException", "showInterstitialAd: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Each watcher looks up mMainAdapter when the text changes, so it always filters whichever
     * adapter CallAdapterData created last.
     */
    private void CallEdittextChnageListner() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Text==>", s.toString().trim());
                if (mMainAdapter != null) {
                    // The query is trimmed, so "  mail " and "mail" filter the same. The adapter
                    // reports whether anything matched through ClickAppLock.
                    mMainAdapter.getFilter().filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackAppLock:
                onBackPressed();
                break;
            // Closing search rebuilds the adapter from the unfiltered list, which drops the
            // current filter as well as hiding the panel.
            case R.id.ivBackSearch:
                llSearchView.setVisibility(View.GONE);
                myUttils.hideKeyBoard(ivBackSearch, activity);
                CallAdapterData();
                break;
            case R.id.ivLockAllApp:
                // The preference is re-read here instead of trusting the field, and the value read
                // now is what the background task will also see in isLock.
                isLock = SharedPrefrencesData.getBoolenLock(Constant.LOCK_UNLOCK_ALL);

                // A true flag means lock everything. The icon flips and the flag is stored as
                // false, so the next tap unlocks. The else branch is the mirror image.
                if (isLock) {
                    ivLockAllApp.setImageResource(R.drawable.ic_app_lock);
                    if (list.size() > 0) {
                        Log.e("LockAppAll", "Yes");
                        for (int i = 0; i < list.size(); i++) {
                            // The in-memory flags change on the UI thread first, so
                            // notifyDataSetChanged below shows the new state before the database
                            // writes finish.
                            list.get(i).setLocked(true);
                        }
                        // The toast is the localized locked message followed by the literal text
                        // "all app".
                        Constant.ShowCustomToast(activity, activity.getString(R.string.locked_message) + "all app");
                    } else {
                        Log.e("LockAppAll", "No ");
                    }
                    SharedPrefrencesData.setBoolenLock(Constant.LOCK_UNLOCK_ALL, false);
                } else {
                    ivLockAllApp.setImageResource(R.drawable.ic_un_locked);
                    SharedPrefrencesData.setBoolenLock(Constant.LOCK_UNLOCK_ALL, true);
                    if (list.size() > 0) {
                        Log.e("LockAppAll", "Yes");
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setLocked(false);
                        }
                        Constant.ShowCustomToast(activity, activity.getString(R.string.unlocked_message) + "all app");
                    } else {
                        Log.e("LockAppAll", "No ");
                    }
                }

                // A bulk update still marked RUNNING is asked to cancel (its loop stops) before the
                // next one is started; the serial executor runs the next one only after it.
                if (mMyTask != null) {
                    if (mMyTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mMyTask.cancel(true);
                    }
                }

                // The task runs on the serial executor, so two quick taps write to the database in
                // tap order. isLock still holds the value read above, so the task writes the same
                // direction the UI just showed.
                mMyTask = new CallLockAllUnLockAll().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                // The cache is refreshed from the updated list, so reopening the screen in this
                // process shows the bulk change.
                Constant.listFirstTimeGet.clear();
                Constant.listFirstTimeGet.addAll(list);
                if (mMainAdapter != null) {
                    mMainAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ivSearchApp:
                // Clearing the field first removes any earlier query before the panel is shown
                // again.
                edtSearch.setText("");
                llSearchView.setVisibility(View.VISIBLE);
                myUttils.showKeyBoard(ivSearchApp, activity);
                edtSearch.requestFocus();
                break;
            case R.id.ivSetting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }

    /**
     * Treats a package as a system app when its first signing certificate equals that of the
     * "android" package. An unknown package, or one whose signatures come back null, gives false.
     */
    public boolean isSystemApp(String packageName) {

        boolean isSystem = false;
        try {
            // Get packageinfo for target application
            PackageInfo targetPkgInfo = mPackageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // Get packageinfo for system package
            PackageInfo sys = mPackageManager.getPackageInfo(
                    "android", PackageManager.GET_SIGNATURES);
            // Match both packageinfo for there signatures
            if (targetPkgInfo != null && targetPkgInfo.signatures != null) {
                if (sys.signatures[0].equals(targetPkgInfo.signatures[0])) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return isSystem;
    }


    /**
     * Appends the loaded rows whose isSysApp() is false to list, which CallAllAppsListOthr has
     * just reset, then rebuilds the adapter. These rows keep database order and are not split into
     * locked-first like the cache path.
     */
    public void loadAppInfoSuccess(List<CommLockInfo> commLockInfos) {
        for (CommLockInfo commLockInfo : commLockInfos) {
            if (!commLockInfo.isSysApp()) {
                this.list.add(commLockInfo);
            }
        }
        CallAdapterData();
    }

    /**
     * A new adapter is created and attached on every call, so any previous filter state is
     * discarded.
     */
    private void CallAdapterData() {
        mMainAdapter = new MainAdapter(activity);
        mMainAdapter.RegisterInterface(this);
        rvAppLock.setAdapter(mMainAdapter);
        if (mMainAdapter != null) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String mPackagename = list.get(i).getPackageName();
                    // GetTopAppLock holds a package name recorded for pending locking. If it
                    // matches this row, the row is locked in memory and in the table, and the
                    // marker is reset so it is applied only once. A stored empty value is skipped.
                    String mTopPackagename = SharedPrefrencesData.GetTopAppLock(mPackagename);

                    if (!mTopPackagename.equalsIgnoreCase("")) {
                        if (TextUtils.equals(mPackagename, mTopPackagename)) {
                            Log.e("Store", mTopPackagename);
                            list.get(i).setLocked(true);
                            SharedPrefrencesData.SetTopAppLock(mTopPackagename, "");
                            mLockInfoManager.lockCommApplication(list.get(i).getPackageName());
                        }
                    } else {
                        Log.e("Store", "Nu;;");
                    }


                }
                llEmpty.setVisibility(View.GONE);
                rvAppLock.setVisibility(View.VISIBLE);
                // The list is handed to the adapter only after the pending-lock markers are
                // applied, so those rows appear locked straight away.
                mMainAdapter.setLockInfos(list);
                CallEdittextChnageListner();
            } else {
                // An empty list shows the llEmpty view with the no_recent_app message instead of
                // the RecyclerView.
                llEmpty.setVisibility(View.VISIBLE);
                rvAppLock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the lock table in line with the apps that have a launcher activity. On the first run,
     * while lock_is_init_db is false, the table is filled from the unfiltered launcher list. Later
     * runs leave out this app's own package and compare packages: launcher apps without a row are
     * inserted, and rows whose package is gone are deleted.
     */
    private void CallAllAppsListOthr() {
        boolean is_init_faviter = SpUtil.getInstance().getBoolean("lock_is_init_faviter", false);
        boolean is_init_db = SpUtil.getInstance().getBoolean("lock_is_init_db", false);
        // Lists every activity with MAIN and LAUNCHER. A package with several launcher activities
        // appears several times, and the package-keyed maps below collapse those duplicates.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packages =
                mPackageManager.queryIntentActivities(mainIntent, 0);


        if (is_init_db) {
            List<ResolveInfo> resolve = new ArrayList<ResolveInfo>();
            List<CommLockInfo> allCommLockInfos = null;

            if (mLockInfoManager != null) {
                allCommLockInfos = mLockInfoManager.getAllCommLockInfos();
            }
            for (ResolveInfo resolveInfo : packages) {
                if (!resolveInfo.activityInfo.packageName.equals("com.zennolix.fingerprint.applockforall.privacy"))
                    resolve.add(resolveInfo);
            }

            if (resolve.size() > 0) {
                Log.e("SORTING==>", "If");
                List<ResolveInfo> ListInstlled = new ArrayList<ResolveInfo>();
                // Indexes the table rows by package for constant-time lookups. For example,
                // launcher packages {a, b, c} and rows {a, d} insert b and c here and delete d
                // below.
                Map<String, CommLockInfo> allpackage = new HashMap<String, CommLockInfo>();
                for (CommLockInfo install : allCommLockInfos) {
                    allpackage.put(install.getPackageName(), install);
                }

                for (ResolveInfo resolveInfo : resolve) {
                    if (!allpackage.containsKey(resolveInfo.activityInfo.packageName))
                        ListInstlled.add(resolveInfo);
                }
                try {
                    if (ListInstlled.size() != 0) {
                        mLockInfoManager.instanceCommLockInfoTable(ListInstlled);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The comparison uses resolve, which excludes this app's own package. A row for that
            // package, written on the first run from the unfiltered list, is therefore deleted on
            // the next sync.
            if (allCommLockInfos.size() > 0) {
                Log.e("SORTING==>", "Else If");
                List<CommLockInfo> UnInstlledApp = new ArrayList<CommLockInfo>();
                Map<String, ResolveInfo> allpackagedatabase = new HashMap<String, ResolveInfo>();
                for (ResolveInfo install : resolve) {
                    allpackagedatabase.put(install.activityInfo.packageName, install);
                }

                for (CommLockInfo commLockInfo : allCommLockInfos) {
                    if (!allpackagedatabase.containsKey(commLockInfo.getPackageName()))
                        UnInstlledApp.add(commLockInfo);
                }
                if (UnInstlledApp.size() != 0) {
                    mLockInfoManager.deleteCommLockInfoTable(UnInstlledApp);
                }
            }
        } else {
            // The first-run flag is stored before the table is filled, so later opens take the
            // compare-and-sync branch above.
            SpUtil.getInstance().putBoolean("lock_is_init_db", true);
            try {
                if (mLockInfoManager != null) {
                    mLockInfoManager.instanceCommLockInfoTable(packages);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // list is reset before the load starts, because loadAppInfoSuccess appends to it rather
        // than replacing it.
        data = new ArrayList<>();
        list = new ArrayList<>();
        mLoadAppInfo = new LoadAppInfo();
        // Runs on the thread-pool executor, independent of the serial executor used by bulk lock
        // tasks.
        mLoadAppInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search panel and clears its text. The next one
        // finishes the screen with RESULT_OK.
        if (llSearchView.getVisibility() == View.VISIBLE) {
            myUttils.hideKeyBoard(ivBackSearch, activity);
            edtSearch.setText("");
            llSearchView.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void ClickAppLock(String hasMatches) {

        // Only the exact text "Yes", ignoring case, counts as having matches. Any other value
        // shows the empty view.
        if (hasMatches.equalsIgnoreCase("Yes")) {
            llEmpty.setVisibility(View.GONE);
            rvAppLock.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            rvAppLock.setVisibility(View.GONE);
        }

    }

    @Override
    public void ClickSingleAppLock(String packagenameSingle, boolean isLocked) {
        Log.e("LockPackageName", packagenameSingle + " Value " + isLocked);

        if (Constant.listFirstTimeGet.size() > 0) {
            for (int i = 0; i < Constant.listFirstTimeGet.size(); i++) {
                String mFirstTimeSingleApp = Constant.listFirstTimeGet.get(i).getPackageName();
                if (!TextUtils.isEmpty(packagenameSingle) && !TextUtils.isEmpty(mFirstTimeSingleApp)
                        && TextUtils.equals(mFirstTimeSingleApp, packagenameSingle)) {
                    Constant.listFirstTimeGet.get(i).setLocked(isLocked);
                    break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here in case the screen is destroyed while the loader dialog is still up; a
        // load still running or waiting to be shown is dropped with it.
        BaseLoaderActivity.hideProgressDialog();
        if (mLoadAppInfo != null) {
            mLoadAppInfo.cancel(true);
        }
        // Drops the pending 1500 ms post, so loadAppInfoSuccess never runs against a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Background loader. It shows the wait dialog, reads every table row off the UI thread, and
     * drops rows whose package can no longer be found. It also attaches ApplicationInfo, sets the
     * section title and counts the locked rows, then hands the survivors to the UI after a delay.
     */
    private class LoadAppInfo extends AsyncTask<Void, String, List<CommLockInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseLoaderActivity.ShowProgressDialog(activity, activity.getString(R.string.please_wait));
        }

        @Override
        protected List<CommLockInfo> doInBackground(Void... params) {
            List<CommLockInfo> commLockInfos = mLockInfoManager.getAllCommLockInfos();
            Iterator<CommLockInfo> iterator = commLockInfos.iterator();
            int favitesNumber = 0;
            while (iterator.hasNext()) {
                CommLockInfo info = iterator.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also lets lookups succeed for packages uninstalled
                    // with their data kept. A package that is not found at all throws and its row
                    // is removed from the returned list.
                    ApplicationInfo appInfo = mPackageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appInfo != null && mPackageManager.getApplicationIcon(appInfo) != null) {
                        info.setAppInfo(appInfo);

                        String mPackageName = info.getPackageName();
                        Log.e("FinalPkg", mPackageName);
                        // The System or User title is set only when Constant.openable accepts the
                        // package. Other rows keep whatever title they already had.
                        if (Constant.openable(getPackageManager(), mPackageName)) {
                            if (isSystemApp(mPackageName)) {
                                info.setTopTitle("System application");
                            } else {
                                info.setTopTitle("User Application");
                            }
                        }
                        if (info.isLocked()) {
                            // Counts only locked rows that survive the checks. For example, 10
                            // rows with 2 gone and 3 of the rest locked store 3.
                            favitesNumber++;
                        }
                    } else {
                        //has been uninstalled
                        iterator.remove();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("PackageNameNotFound==>", e.getMessage());
                    e.printStackTrace();
                    //has been uninstalled
                    iterator.remove();
                }
            }
            SpUtil.getInstance().putInt("lock_faviter_num", favitesNumber);
            return commLockInfos;
        }

        @Override
        protected void onPostExecute(final List<CommLockInfo> commLockInfos) {

            super.onPostExecute(commLockInfos);
            // Results are shown 1500 ms after loading finishes, and the wait dialog stays up until
            // then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAppInfoSuccess(commLockInfos);
                    // The cache receives the entries shown, without those left out of list because
                    // isSysApp() is true.
                    Constant.listFirstTimeGet.clear();
                    Constant.listFirstTimeGet.addAll(list);
                    BaseLoaderActivity.hideProgressDialog();
                }
            }, 1500);

        }

    }

    /**
     * Writes the bulk lock state to the table one package at a time, running on the serial
     * executor started by the bulk button.
     */
    private class CallLockAllUnLockAll extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            if (list.size() > 0) {
                if (isLock) {
                    // Checking isCancelled on each pass means a cancel takes effect before the
                    // next package is written. Rows already written keep their new state.
                    for (int i = 0; i < list.size() && !isCancelled(); i++) {
                        list.get(i).setLocked(true);
                        mLockInfoManager.lockCommApplication(list.get(i).getPackageName());
                    }
                } else {

                    for (int i = 0; i < list.size() && !isCancelled(); i++) {
                        list.get(i).setLocked(false);
                        mLockInfoManager.unlockCommApplication(list.get(i).getPackageName());
                    }
                }
            }
            // Nothing is returned and onPostExecute does nothing, because the UI was already
            // updated before the task started.
            return null;
        }

        @Override
        public void onPostExecute(String result) {

        }
    }


}
