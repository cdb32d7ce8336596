package com.ixtenix.felis.inventory

/** How the full-screen units pace their ads, in milliseconds; set from the app's remote config into [current]. */
data class AdsConfig(val interstitial: Interstitial? = null, val rewarded: Rewarded? = null) {
  data class Interstitial(
    val minIntervalMillis: Long = 0,
    val sessionDelayMillis: Long = 0,
    val startDelayMillis: Long = 0,
    val sessionFallbackMillis: Long = 0,
    val startFallbackMillis: Long = 0,
  )

  data class Rewarded(val minIntervalMillis: Long = 0)

  companion object {
    @JvmStatic
    @Volatile
    var current: AdsConfig? = null
  }
}
