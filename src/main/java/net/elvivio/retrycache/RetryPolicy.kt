/*
 * Immutable retry settings, plus a listener type that takes an attempt number and a failure.
 */
package net.elvivio.retrycache

class RetryPolicy(
    val enabled: Boolean,
    val initialDelayMs: Long,
    val maxDelayMs: Long,
    val maxRetries: Int,
    val retryOnError: Boolean,
    val listener: RetryListener?
) {
    interface RetryListener {
        fun onRetry(attempt: Int, error: NetworkCall.NetworkException)
    }
}
