/*
 * Immutable bundle of an enabled flag, cache options and retry policy.
 */
package net.elvivio.retrycache

class RequestConfig(
    val enabled: Boolean,
    val cache: CacheOptions,
    val retry: RetryPolicy
)
