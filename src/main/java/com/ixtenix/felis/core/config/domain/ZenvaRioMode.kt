package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

/** The limits of one anti-addiction age group; read and written by ZenvaRioModeJsonAdapter. */
@JsonClass(generateAdapter = true)
data class ZenvaRioMode(
    val ageGroupType: String,
    val maxIapPrice: Double,
    val maxMonthlyExpenditure: Double,
    val maxInGameTimeMinutes: Int,
    val gameTimeRules: List<GameTimeRule>,
)
