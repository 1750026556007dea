/*
 * Job callbacks that keep LockService running. Each start and stop of the job, and each removal of
 * the app's task, starts the service, and each job run schedules the next one through
 * Util.scheduleJob.
 */
package com.zennolix.fingerprint.applockforall.privacy.servicetest;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zennolix.fingerprint.applockforall.privacy.services.LockService;
import com.zennolix.fingerprint.applockforall.privacy.utils.Util;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        // From Android O, background apps have to use startForegroundService, and the service it
        // starts is then expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(
                    getApplicationContext(),
                    LockService.class));

        } else {
            startService(new Intent(
                    getApplicationContext(),
                    LockService.class));
        }

        Util.scheduleJob(getApplicationContext()); // reschedule the job
        Log.e("Job", "Yes");


        // The work above is done, so the job ends here (false: no jobFinished call is due).
        return false;

    }


    @Override
    public boolean onStopJob(JobParameters params) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(
                    getApplicationContext(),
                    LockService.class));

        } else {
            startService(new Intent(
                    getApplicationContext(),
                    LockService.class));
        }

        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("Job", "onTaskRemoved");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(
                    getApplicationContext(),
                    LockService.class));

        } else {
            startService(new Intent(
                    getApplicationContext(),
                    LockService.class));
        }
    }
}
