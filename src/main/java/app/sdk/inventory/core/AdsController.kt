package app.sdk.inventory.core

import android.app.Activity
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdShowCallback

/** One ad unit as the SDK drives it: select (load) an ad, show it, and whether the config has the unit. */
interface AdsController {
  suspend fun loadAndShow(activity: Activity?, selectionListener: AdShowCallback?)

  fun showAdWithCallback(activity: Activity?, showListener: AdDisplayCallback)

  fun isEnabled(): Boolean
}
