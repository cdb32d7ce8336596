package app.sdk.inventory.core.common.selection

import android.app.Activity
import app.sdk.inventory.api.AdShowCallback

/** Starts a selection for an ad unit. */
interface SelectorController {
  suspend fun showInterstitial(activity: Activity?, adUnitSelectionListener: AdShowCallback?)
}
