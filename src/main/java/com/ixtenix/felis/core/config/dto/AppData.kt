/*
 * Moshi-mapped config record: a required installer package name under key iPN, plus an optional
 * certificate fingerprint (cF) and launcher.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppData(
    @Json(name = "iPN")
    val installerPackageName: String,
    @Json(name = "cF")
    val certificateFingerprint: String? = null,
    val launcher: String? = null,
)
