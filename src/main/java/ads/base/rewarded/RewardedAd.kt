package ads.base.rewarded

import app.ads.core.adapter.AdAdapterFactory

/** Takes the adapter factories that the mediation may create adapters from. */
fun interface RewardedAd {
  fun addFactory(factory: AdAdapterFactory)
}
