package com.ixtenix.felis.core.config.dto

/** An anti-addiction age group and the ages it covers. */
internal data class AgeGroupTypeData(
    val type: String,
    val minAge: Int,
    val maxAge: Int?,
)
