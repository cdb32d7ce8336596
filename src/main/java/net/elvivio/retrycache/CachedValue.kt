/*
 * Pairs a result with a flag, false by default, marking cache-served values.
 */
package net.elvivio.retrycache

class CachedValue<T>(
    val value: T,
    val fromCache: Boolean = false
)
