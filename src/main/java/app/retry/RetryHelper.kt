/*
 * Runs a suspending block until it returns, pausing retryDelay between tries and skipping the call
 * while the device info reports it is unavailable. A backend failure whose status code is outside
 * retryCodes stops the loop at once with a RetryException.
 */
package app.retry

import app.sdk.inventory.api.services.AdsDeviceInfo
import app.ads.errors.BackendException
import app.retry.RetryErrorType.ERROR_STATUS_CODE
import app.retry.RetryErrorType.MAX_RETRIES
import app.util.DelayUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

private typealias RetryHandler = (suspend (attempt: Int, code: Int, exception: Exception) -> Unit)?

internal object RetryHelper {

    /**
     * @param retryCodes for which codes to retry and which not to
     */
    suspend fun <T> retry(
        retryCodes: Set<Int>,
        retryDelay: Long = 60_000L,
        deviceInfo: AdsDeviceInfo,
        onFailure: RetryHandler = null,
        retries: Int = 45,
        block: suspend () -> T,
    ): T = coroutineScope {
        // Non-positive retries or delay are rejected before any attempt.
        if (retries <= 0 || retryDelay <= 0) throw IllegalStateException()

        var step = 0
        // Each pass counts as one step whether or not the block ran, and the delay follows every
        // step, so the defaults wait 45 × 60 000 ms, about 45 minutes, before MAX_RETRIES.
        while (step < retries) {
            if (!isActive) throw CancellationException()
            if (deviceInfo.isAvailable) {
                @Suppress("TooGenericExceptionCaught")
                try {
                    return@coroutineScope block()
                } catch (e: BackendException) {
                    val statusCode = e.statusCode
                    // onFailure receives the zero-based step, so the first failure reports 0.
                    onFailure?.invoke(step, statusCode, e)
                    if (statusCode !in retryCodes) {
                        throw RetryException("Backend returned status code $statusCode", ERROR_STATUS_CODE, e)
                    }
                } catch (e: Exception) {
                    // Other failures carry no backend status code
                    onFailure?.invoke(step, 0, e)
                }
            }

            DelayUtil.delayFor(retryDelay)

            step++
        }

        throw RetryException("All retries has failed after $retries attempts", MAX_RETRIES)
    }
}
