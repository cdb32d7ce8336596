package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Coroutine delays under the names their callers use.
 */
object DelayUtil {
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    suspend fun delay(duration: Duration) = kotlinx.coroutines.delay(duration)

    suspend fun delayFor(millis: Long) = kotlinx.coroutines.delay(millis)

    suspend fun delayForDuration(duration: Duration) = kotlinx.coroutines.delay(duration)

    /** Keeps a job running in [scope] until the scope is cancelled. */
    fun keepAlive(scope: CoroutineScope) {
        scope.launch { awaitCancellation() }
    }
}
