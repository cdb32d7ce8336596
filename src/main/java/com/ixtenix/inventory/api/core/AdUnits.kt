package com.ixtenix.inventory.api.core

import app.ads.inventory.base.events.AdType

/** The ad units the app knows; the inventory config names them by id. */
enum class AdUnits(val id: String, val type: AdType) {
  TTFTV_INTERSTITIAL("ttftv_interstitial", AdType.INTERSTITIAL),
  TTFTV_BANNER("ttftv_banner", AdType.BANNER),
  TTFTV_INLINE_BANNER("ttftv_inline_banner", AdType.BANNER),
  INTERSTITIAL("interstitial", AdType.INTERSTITIAL),
  REWARDED("rewarded", AdType.REWARDED),
  SPLASH("splash", AdType.INTERSTITIAL),
  AUTO_NEWS("auto_news", AdType.AUTO_NEWS),
  MREC("mrec", AdType.MREC);

  companion object {
    @JvmStatic
    fun fromId(id: String?): AdUnits? = entries.find { it.id == id }
  }
}
