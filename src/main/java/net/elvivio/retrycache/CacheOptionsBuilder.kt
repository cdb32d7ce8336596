/*
 * Mutable cache settings edited by a DSL block, defaulting to caching on, write-through off.
 */
package net.elvivio.retrycache

class CacheOptionsBuilder {
    var enabled: Boolean = true
    var writeThrough: Boolean = false
}
