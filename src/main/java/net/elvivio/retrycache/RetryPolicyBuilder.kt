/*
 * Mutable retry settings with defaults of disabled, a 1000 ms initial delay, a 120000 ms cap, 10
 * retries and no listener; build copies them into a RetryPolicy.
 */
package net.elvivio.retrycache

class RetryPolicyBuilder {
    var enabled: Boolean = false
    var initialDelayMs: Long = 1000
    var maxDelayMs: Long = 120_000
    var maxRetries: Int = 10
    var retryOnError: Boolean = false
    var listener: RetryPolicy.RetryListener? = null

    fun build() = RetryPolicy(
        enabled = enabled,
        initialDelayMs = initialDelayMs,
        maxDelayMs = maxDelayMs,
        maxRetries = maxRetries,
        retryOnError = retryOnError,
        listener = listener
    )
}
