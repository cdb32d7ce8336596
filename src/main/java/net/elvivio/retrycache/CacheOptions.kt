/*
 * Immutable per-request cache settings, produced by RequestConfigBuilder.configureCache or its
 * defaults.
 */
package net.elvivio.retrycache

class CacheOptions(
    val enabled: Boolean,
    val maxAge: Long?,
    val useStale: Boolean,
    val ignoreCache: Boolean,
    val writeThrough: Boolean
)
