package net.elvivio.retrycache

/**
 * A response body and, from CachingCall, the server's max-age in ms (0 when it gave none), which
 * FelisHttpClient keeps a cached copy fresh for.
 */
class NetworkResponse(
    val body: String?,
    val maxAgeMs: Long
)
