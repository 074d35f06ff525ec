package app.core

/**
 * Start-up work that runs off the main thread once the application is created.
 */
interface StartupWorker {
    suspend fun run()
}
