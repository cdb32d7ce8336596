/*
 * Moshi-mapped mode per age group: age group type (aGT), IAP price cap (mIP), monthly expenditure
 * cap (mME), in-game minutes cap and game time rules.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ZenvaRioModeData(
    @Json(name = "aGT")
    val ageGroupType: String,
    @Json(name = "mIP")
    val maxIapPrice: Double,
    @Json(name = "mME")
    val maxMonthlyExpenditure: Double,
    @Json(name = "maxInGameTimeMinutes")
    val maxInGameTimeMinutes: Int,
    @Json(name = "gameTimeRules")
    val gameTimeRules: List<GameTimeRuleData>,
)
