/*
 * Runs RetryHelper.retry with a set of retryable status codes, a delay, device info, a failure
 * callback and an attempt count. It checks three outcomes: an answer after retries, an immediate
 * stop on another status code, and running out of attempts on other errors.
 */
package app.retry

import app.ads.errors.BackendException
import app.sdk.inventory.api.services.AdsDeviceInfo
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryHelperTest {
    /**
     * Device info with every field null and isAvailable true.
     */
    private val device = object : AdsDeviceInfo {
        override val advertisingId: String? = null
        override val country: String? = null
        override val buckets: List<String>? = null
        override val deviceId: String? = null
        override val isAvailable = true
    }

    @Test
    fun retriesTheGivenCodesAtTheDelayUntilTheBlockAnswers() = runBlocking {
        var calls = 0
        val failures = mutableListOf<Int>()
        val started = System.currentTimeMillis()
        // Calls one and two throw 503, and each is reported to the callback and followed by a 50
        // ms wait. Call three answers, so at least 100 ms pass.
        val result = RetryHelper.retry(setOf(503), 50, device, { _, code, _ -> failures += code }, 5) {
            if (++calls < 3) throw BackendException(503) else "answer"
        }
        assertEquals("answer", result)
        assertEquals(listOf(503, 503), failures)
        assertEquals(true, System.currentTimeMillis() - started >= 100)
    }

    @Test
    fun anotherCodeStopsAtOnceAndOtherErrorsRunOutTheAttempts() {
        var calls = 0
        val stopped = assertThrows(RetryException::class.java) {
            // 404 is not in the retryable set, so retry stops after one call with
            // ERROR_STATUS_CODE.
            runBlocking { RetryHelper.retry(setOf(503), 1, device, retries = 5) { calls++; throw BackendException(404) } }
        }
        assertEquals(RetryErrorType.ERROR_STATUS_CODE to 1, stopped.type to calls)
        calls = 0
        val exhausted = assertThrows(RetryException::class.java) {
            // An IOException is not a BackendException and is retried until all 3 attempts are
            // used, ending with MAX_RETRIES after 3 calls.
            runBlocking { RetryHelper.retry(setOf(503), 1, device, retries = 3) { calls++; throw IOException("down") } }
        }
        assertEquals(RetryErrorType.MAX_RETRIES to 3, exhausted.type to calls)
    }
}
