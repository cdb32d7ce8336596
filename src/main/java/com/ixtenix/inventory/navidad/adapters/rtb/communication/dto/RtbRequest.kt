/*
 * Holds an outgoing bid request whose app, device, ext, user and regs sections are free-form
 * string-keyed maps, next to typed impression and source fields. mergeWith picks one of those five
 * maps by NodeType, deep-merges a caller's map into it and stores the result back, so incoming
 * keys win while nested maps combine.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RtbRequest(
    var id: String? = null,
    var test: Int? = null,
    @Json(name = "tmax") var maxExchangeTimeMillis: Int? = null, // in milliseconds
    var app: MutableMap<String, Any?>? = null,
    var device: MutableMap<String, Any?>? = null,
    @Json(name = "ext") var extension: MutableMap<String, Any?>? = null,
    @Json(name = "imp") var impressions: List<Impression>? = null,
    var user: MutableMap<String, Any?>? = null,
    @Json(name = "regs") var regulations: MutableMap<String, Any?>? = null,
    var source: Source? = null
) {

    // Merges the entries of second into first in place; nested maps are merged recursively instead of replaced
    private fun mergeNodes(
        first: MutableMap<String, Any?>?,
        second: Map<String, Any?>?
    ): MutableMap<String, Any?>? {
        // A null or empty second leaves first unchanged, and a null first turns every put into a
        // no-op and returns null. Example: {"a":{"x":1,"y":2}} merged with {"a":{"y":3},"b":null}
        // gives {"a":{"x":1,"y":3},"b":null}.
        second?.forEach { entry ->
            if (entry.value is Map<*, *>) {
                // A non-map value already held under this key counts as empty, so the incoming map
                // replaces it.
                val firstNestedValue =
                    (first?.get(entry.key) as? Map<String, Any?>) ?: emptyMap()
                val secondNestedValue = (entry.value as? Map<String, Any?>) ?: emptyMap()
                // Stores a merged copy rather than mutating the existing nested map.
                first?.put(entry.key, mergeNodes(firstNestedValue.toMutableMap(), secondNestedValue) as Any)
            } else {
                first?.put(entry.key, entry.value)
            }
        }
        return first
    }

    internal enum class NodeType(key: String) {
        APP("app"),
        USER("user"),
        DEVICE("device"),
        REGULATIONS("regs"),
        EXTENSIONS("ext")
    }

    internal fun mergeWith(type: NodeType, other: Map<String, Any?>?) {
        var node = when (type) {
            NodeType.APP -> app
            NodeType.USER -> user
            NodeType.DEVICE -> device
            NodeType.REGULATIONS -> regulations
            NodeType.EXTENSIONS -> extension
        }
        // A new map is created only when there is something to add, so merging null or empty input
        // into a null section keeps it null.
        if (node.isNullOrEmpty() && !other.isNullOrEmpty()) {
            node = mutableMapOf()
        }

        val mergedNode = mergeNodes(node, other)

        when (type) {
            NodeType.APP -> app = mergedNode
            NodeType.USER -> user = mergedNode
            NodeType.DEVICE -> device = mergedNode
            NodeType.REGULATIONS -> regulations = mergedNode
            NodeType.EXTENSIONS -> extension = mergedNode
        }
    }
}
