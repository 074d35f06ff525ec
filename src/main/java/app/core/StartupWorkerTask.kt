/*
 * Wraps a StartupWorker as the two-argument function a coroutine builder takes, so Java can launch
 * it.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block that runs a StartupWorker, for launching from Java.
 */
class StartupWorkerTask(
    private val worker: StartupWorker,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Runs worker.run on the caller's thread without dispatching, returning its result or the
     * suspension marker.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        suspend { worker.run() }.startCoroutineUninterceptedOrReturn(continuation)
}
