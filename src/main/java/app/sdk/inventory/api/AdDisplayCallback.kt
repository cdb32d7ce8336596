package app.sdk.inventory.api

import com.ixtenix.inventory.api.core.AdUnits

/** Hears what happens to an ad while it is shown; every member has a no-op default. */
interface AdDisplayCallback {
  fun onAdClicked(units: AdUnits?, placement: String?) {}

  fun onAdShown(units: AdUnits?, adProviderId: String?) {}

  fun onAdDismissed(units: AdUnits?, adProviderId: String, completed: Boolean) {}

  fun onAdShowFailed(units: AdUnits?, adProviderId: String, error: String) {}

  fun onAdCompleted(units: AdUnits?) {}

  fun onAdImpression(units: AdUnits?, adProviderId: String?, parameters: Map<String, String>) {}
}
