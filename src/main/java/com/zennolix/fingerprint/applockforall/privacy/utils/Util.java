/*
 * Static helpers: a network check, a timestamp of the last shown interstitial kept through SpUtil,
 * and the JobScheduler request that runs MyJobService.
 */
package com.zennolix.fingerprint.applockforall.privacy.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zennolix.fingerprint.applockforall.privacy.servicetest.MyJobService;

public class Util {

    /**
     * Scheduling with an id that is already pending replaces that job, so repeated calls keep only
     * one.
     */
    private static final int LOCK_JOB_ID = 1001;

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void setShowedInterstitialTime() {
        // Stored as epoch milliseconds.
        SpUtil.getInstance().putLong("showed_interstitial_time", System.currentTimeMillis());
    }

    /**
     * One run of MyJobService, about a minute from now; MyJobService schedules the next one each
     * time it runs.
     */
    public static void scheduleJob(Context context) {
        // The job may start 60 s after scheduling and is forced by 120 s, so it runs between one
        // and two minutes later.
        JobInfo jobInfo = new JobInfo.Builder(LOCK_JOB_ID, new ComponentName(context, MyJobService.class))
                .setMinimumLatency(60 * 1000)
                .setOverrideDeadline(2 * 60 * 1000)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The result is RESULT_SUCCESS or RESULT_FAILURE and is only logged.
        int result = jobScheduler.schedule(jobInfo);
        Log.e("scheduleJob", "result:" + result);
    }
}
