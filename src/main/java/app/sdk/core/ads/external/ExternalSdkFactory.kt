package app.sdk.core.ads.external

import android.content.Context
import app.ads.core.adapter.AdAdapterFactory

/** An ad network's integration, found by ServiceLoader: set up with [load], it offers the network's adapter factories. */
interface ExternalSdkFactory {
  fun load(context: Context)

  val adapterFactories: List<AdAdapterFactory>
}
