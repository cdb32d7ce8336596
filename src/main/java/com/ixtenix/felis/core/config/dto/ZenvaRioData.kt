/*
 * Moshi-mapped config root that pairs the age group types list (key aGTs) with the modes list (key
 * ms).
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ZenvaRioData(
    @Json(name = "aGTs")
    val ageGroupTypes: List<AgeGroupTypeData>,
    @Json(name = "ms")
    val modes: List<ZenvaRioModeData>,
)
