package com.ixtenix.felis.core.config.dto

/** The body of a config fetch: which apps of interest are installed, push state, user and app data. */
internal data class PostBodyData(
    val installedApps: List<String>,
    val pushState: PushStateData?,
    val userData: PostUserData,
    val appData: AppData,
)

/** Whether push is on, and the push token with its provider prefix. */
internal data class PushStateData(val isEnabled: Boolean, val data: String)

/** The user: birth year, gender ordinal, country (when restricted), Firebase id and anti-addiction data. */
internal data class PostUserData(
    val birthYear: Int?,
    val gender: Int,
    val country: String?,
    val cdid: String?,
    val zenvaRio: PostZenvaRioData?,
)

/** The anti-addiction user group and player id. */
internal data class PostZenvaRioData(val userGroup: String, val playerId: String)
