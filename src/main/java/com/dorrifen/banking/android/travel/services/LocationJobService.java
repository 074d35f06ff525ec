/*
 * Declares the travel location job under id 138 and schedules it to repeat every fifteen minutes
 * while any network is available; its start and stop callbacks do no work.
 */
package com.dorrifen.banking.android.travel.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * The periodic travel location job (job id 138).
 */
public class LocationJobService extends JobService {

    public static final int JOB_ID = 138;

    /**
     * 15 × 60 × 1000L = 900,000 ms; the L makes the final multiplication use long arithmetic.
     */
    private static final long INTERVAL_MILLIS = 15 * 60 * 1000L;

    /** Schedules the periodic job; it runs when a network is available. */
    public static void schedule(Context context) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, LocationJobService.class))
                .setPeriodic(INTERVAL_MILLIS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again under the same id replaces the existing job instead of adding another.
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // false reports the work as already finished, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a stopped run is not rescheduled.
        return false;
    }
}
