package app.sdk.inventory.core.adunits.adapters

import android.app.Activity
import android.view.ViewGroup
import app.ads.core.adapter.AdapterProxyCallback
import app.sdk.inventory.core.common.adapter.AdAdapter

/** An adapter that loads an inline ad (banner, MREC) and shows it inside a container; it reports to the callback given to [load]. */
interface BannerAdapter : AdAdapter {
  fun load(activity: Activity, adapterProxyCallback: AdapterProxyCallback)

  fun show(container: ViewGroup)
}
