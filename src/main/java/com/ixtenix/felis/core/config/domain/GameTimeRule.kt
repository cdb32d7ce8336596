/*
 * Data model pairing a date value with its play intervals, serialized through Moshi.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameTimeRule(
    val date: Long,
    val playIntervals: List<PlayInterval>
)
