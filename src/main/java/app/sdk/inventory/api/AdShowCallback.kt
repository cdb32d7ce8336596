package app.sdk.inventory.api

import com.ixtenix.inventory.api.core.AdUnits

/**
 * Hears how loading an ad unit ends. An inline unit (MREC, banner) reports [onLoaded]/[onLoadFailed];
 * a selection reports [onAdUnitSelected] when an ad is stored and ready, [onAdUnitFallback] when none is.
 */
interface AdShowCallback {
  fun onLoaded(adUnits: AdUnits) {}

  fun onLoadFailed(adUnits: AdUnits) {}

  fun onAdUnitSelected(selectedAdUnit: AdUnits?) {}

  fun onAdUnitFallback(selectedAdUnit: AdUnits?) {}
}
