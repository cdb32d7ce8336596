package app.ads.inventory.base.events

/** The kind of an ad unit. RtbRequestBuilder marks ordinals 1 and 2 (INTERSTITIAL, REWARDED) as interstitial. */
enum class AdType(@JvmField val value: String) {
  BANNER("banner"),
  INTERSTITIAL("interstitial"),
  REWARDED("rewarded"),
  MREC("mrec"),
  NATIVE("native"),
  AUTO_NEWS("auto_news");

  val code: String
    get() = value

  fun matchesAny(vararg types: AdType): Boolean = this in types
}
