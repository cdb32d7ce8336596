package app.sdk.inventory.core.adunits.adapters

import android.app.Activity
import app.ads.core.adapter.AdapterProxyCallback
import app.sdk.inventory.core.common.adapter.AdAdapter

/** An adapter that loads a full-screen ad and shows it over the activity; it reports to the callback given to [load]. */
interface InterstitialAd : AdAdapter {
  fun setup(activity: Activity)

  fun load(activity: Activity, adapterProxyCallback: AdapterProxyCallback)

  fun show(activity: Activity)

  fun clean()
}
