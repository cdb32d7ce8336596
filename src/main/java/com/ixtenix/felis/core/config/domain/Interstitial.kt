/*
 * Interstitial timing settings: six Long delays, an Int count of initial sessions to wait, and a
 * list of valid transitions, with an adapter generated by Moshi.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Interstitial(
    val loadFailDelay: Long,
    val firstRunDelay: Long,
    val sessionStartLoadDelay: Long,
    val nextLoadDelay: Long,
    val sessionStartShowDelay: Long,
    val nextShowDelay: Long,
    val initialWaitSessions: Int,
    val validTransitionList: List<Transition>
)
