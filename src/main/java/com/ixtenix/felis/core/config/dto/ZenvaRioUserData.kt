/*
 * Moshi-mapped user setting: whether the system is enabled (key aAS) and the user's age group (key
 * uAG).
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ZenvaRioUserData(
    @Json(name = "aAS")
    val systemEnabled: Boolean,
    @Json(name = "uAG")
    val ageGroup: String,
)
