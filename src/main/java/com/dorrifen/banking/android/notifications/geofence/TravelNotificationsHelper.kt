package com.dorrifen.banking.android.notifications.geofence

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.core.LoggerHolder
import app.core.PermissionStatus
import app.core.Preferences
import app.core.PreferencesHelper
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey
import com.dorrifen.banking.commons.CommonsRegistry

/**
 * Keeps the travel-notification location polling (TravelNotificationsPollingService) in step with
 * the user's travel settings and the location permission.
 */
object TravelNotificationsHelper {

    private const val TAG = "TravelNotificationsHelper"

    /** The polling job's id; the location job (LocationJobService) is 138. */
    const val POLLING_JOB_ID = 139

    /** The polling service, named so that this helper does not wait on the service's own classes. */
    private const val POLLING_SERVICE = "com.dorrifen.banking.android.notifications.service.TravelNotificationsPollingService"

    /**
     * Polls while airport or overseas notifications are on (both read as on when unset) and
     * location is granted; otherwise stops polling.
     */
    fun updateTravelNotificationsIfRequired(context: Context) {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.lookup(Preferences::class.java)
        }
        val wanted = PreferencesHelper.preferences.getBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, true) ||
                PreferencesHelper.preferences.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true)
        if (wanted && PermissionStatus.isLocationGranted(context)) {
            startPollingForLocation(context)
        } else {
            stopPollingForLocation(context)
        }
    }

    fun stopPollingForLocation(context: Context) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (scheduler.getPendingJob(POLLING_JOB_ID) != null) {
            LoggerHolder.debug(TAG, "Stopping travel notifications polling")
            scheduler.cancel(POLLING_JOB_ID)
        }
    }

    private fun startPollingForLocation(context: Context) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (scheduler.getPendingJob(POLLING_JOB_ID) != null) {
            return
        }
        LoggerHolder.debug(TAG, "Starting travel notifications polling")
        val job = JobInfo.Builder(POLLING_JOB_ID, ComponentName(context, POLLING_SERVICE))
            .setOverrideDeadline(0)
            .build()
        scheduler.schedule(job)
    }
}
