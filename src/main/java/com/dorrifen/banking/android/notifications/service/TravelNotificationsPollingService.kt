/*
 * Job service that keeps asking for the user's current location while the job is active.
 * onStartJob reads the polling interval from config and builds a location requester whose
 * callbacks lead to onLocationUpdated. It then sets the active flag and starts the first request.
 * Each received location, or a timed-out request, posts the next request to the main-thread
 * handler after the interval. The loop runs until stopRequests clears the flag and drops pending
 * posts, or until a request finds the travel notifications preference off and finishes the job.
 */
package com.dorrifen.banking.android.notifications.service

import android.app.job.JobParameters
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.core.BaseJobService
import app.core.ConfigHolder
import app.core.ConfigSource
import app.core.Logger
import app.core.LoggerHolder
import app.core.Preferences
import app.core.PreferencesHelper
import com.dorrifen.banking.android.locator.util.UserLocationRequester
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey
import com.dorrifen.banking.commons.CommonsRegistry
import com.dorrifen.banking.commons.store.Key
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Polls the user's current location for travel notifications while the job is active.
 */
class TravelNotificationsPollingService : BaseJobService() {

    /**
     * Kept so startLocationRequest can call jobFinished later; null until onStartJob runs.
     */
    private var jobParameters: JobParameters? = null
    /**
     * Main-looper handler that carries the delayed re-requests; stopRequests removes everything
     * posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Checked both before posting and inside the launched coroutine, so clearing it also stops a
     * request that was already posted.
     */
    private var active: Boolean = false
    /**
     * Delay between a finished request and the next one; the 60 second default gives 60000.
     */
    private var timeoutMillis: Long = 0L

    /**
     * startLocationRequest dereferences this with !!, so it must be assigned in onStartJob before
     * the first request starts.
     */
    private var locationRequester: UserLocationRequester? = null

    companion object {
        private const val AIRPORT_POLLING_TIMEOUT_SECONDS = "locator.airport.polling.timeout.seconds"
        private const val DEFAULT_TIMEOUT_SECONDS = 60
        private val logTag = TravelNotificationsPollingService::class.java.name
    }

    /**
     * Returning true tells the system the work goes on after this method returns.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
        }
        LoggerHolder.logger.debug(logTag, "onStartJob.")

        this.jobParameters = jobParameters

        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.lookup(ConfigSource::class.java)
        }
        // -1 marks a missing key; the config is then refreshed once and read again with a 60
        // second fallback, so a key still missing after refresh yields 60.
        val timeoutSeconds: Int =
            ConfigHolder.config.getInt(AIRPORT_POLLING_TIMEOUT_SECONDS, -1).takeIf {
                it != -1
            } ?: run {
                if (ConfigHolder.config == null) {
                    ConfigHolder.config = CommonsRegistry.lookup(ConfigSource::class.java)
                }
                ConfigHolder.config.refresh()
                if (ConfigHolder.config == null) {
                    ConfigHolder.config = CommonsRegistry.lookup(ConfigSource::class.java)
                }
                ConfigHolder.config.getInt(
                    AIRPORT_POLLING_TIMEOUT_SECONDS,
                    DEFAULT_TIMEOUT_SECONDS
                )
            }
        // Seconds to milliseconds, e.g. 90 becomes 90000.
        this.timeoutMillis = (timeoutSeconds * 1000).toLong()

        locationRequester = object : UserLocationRequester() {
            override fun onLocationReceived() {
                onLocationUpdated()
            }

            // Only non-success reasons are logged, and only TIMEOUT schedules another round; after
            // other reasons the active flag stays true but nothing new is posted.
            override fun onDisconnect(reason: DisconnectReason) {
                if(reason != DisconnectReason.SUCCESS) {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
                    }
                    LoggerHolder.logger.debug(logTag, "onDisconnect. disconnectReason: $reason")
                }

                // The service should make another request if the request times out.
                if (reason == DisconnectReason.TIMEOUT) {
                    onLocationUpdated()
                }
            }
        }

        // Must be set before the first request, because the coroutine ignores the request while
        // active is false.
        active = true
        startLocationRequest()

        return true
    }

    private fun onLocationUpdated() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
        }
        LoggerHolder.logger.debug(logTag, "onLocationUpdated. Finished location request. isActive: $active")

        // Once stopRequests has cleared the flag, nothing further is posted and the loop ends.
        if (active) {
            //Wait for the timeout before requesting the location again.
            handler.postDelayed({
                startLocationRequest()
            }, timeoutMillis)
        }
    }

    override fun onDestroy() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
        }
        LoggerHolder.logger.debug(logTag, "onDestroy.")
        stopRequests()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        //Return START_STICKY so that the service is restarted if killed.
        return START_STICKY
    }

    //System calls this method if the job is cancelled before it finishes.
    //Return false so that the job is dropped.
    override fun onStopJob(params: JobParameters): Boolean {
        // Stops the polling loop before reporting the job as finished.
        stopRequests()

        //Return false to drop the job
        //If true, the job will be rescheduled.
        jobFinished(params, false)
        return false
    }

    /**
     * Used by onDestroy and onStopJob; a null token makes removeCallbacksAndMessages drop every
     * pending post.
     */
    private fun stopRequests() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
        }
        LoggerHolder.logger.debug(logTag, "stopRequests.")
        this.active = false
        this.handler.removeCallbacksAndMessages(null)
    }

    //Start the request for the user's current location on the main thread.
    private fun startLocationRequest() {
        // Each call launches in a new scope, so active is read again when the coroutine runs, not
        // when it was posted.
        CoroutineScope(Dispatchers.Main).launch {
            if (active) {
                val key: Key<*> = NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.lookup(Preferences::class.java)
                }
                // An unset preference counts as enabled; when it is off the job finishes without
                // rescheduling and no next request is posted.
                if (!PreferencesHelper.preferences.getBoolean(key, true)) {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
                    }
                    LoggerHolder.logger.debug(logTag, "Travel notifications has been disabled.")
                    jobFinished(jobParameters, false)
                } else {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
                    }
                    LoggerHolder.logger.debug(logTag, "Requesting location.")
                    val requestParams = UserLocationRequester.RequestParams.Builder().build()
                    // The result comes back through the requester callbacks set up in onStartJob,
                    // which schedule the next round.
                    locationRequester!!.getCurrentUserLocation(this@TravelNotificationsPollingService, requestParams)
                }
            }
        }
    }
}
