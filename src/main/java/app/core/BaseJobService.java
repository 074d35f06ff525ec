package app.core;

import android.app.job.JobService;

/**
 * The app's scheduled-job services.
 */
public abstract class BaseJobService extends JobService {
}
