// Stand-in for the third-party ad network SDKs behind ExternalSdkFactory and their adapters, which are not
// rebuilt here. Registered in META-INF/services like a real network. Its adapters answer on the main thread: a
// load succeeds; a full-screen show reports shown, completed (watched to the end) and closed; an inline show
// puts a plain box in the container, reports shown, and reports each click on the box.
package adnetwork

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ads.core.adapter.AdAdapterFactory
import app.ads.core.adapter.AdapterProxyCallback
import app.ads.inventory.base.events.AdType
import app.sdk.core.ads.external.ExternalSdkFactory
import app.sdk.inventory.core.adunits.adapters.BannerAdapter
import app.sdk.inventory.core.adunits.adapters.InterstitialAd
import app.sdk.inventory.core.common.adapter.AdAdapter

class StandInAdNetwork : ExternalSdkFactory, AdAdapterFactory {
  override fun load(context: Context) {}

  override val adapterFactories: List<AdAdapterFactory> = listOf(this)

  override val sdkId = SDK_ID
  override val implementationId = "DEFAULT"
  override val adType = AdType.INTERSTITIAL
  override val isStaticIntegration = false

  override fun create(placements: Map<String, String>, payload: Map<String, String>, isDebugEnabled: Boolean): AdAdapter =
    Adapter(placements["placement"] ?: SDK_ID)

  private class Adapter(private val placement: String) : InterstitialAd, BannerAdapter {
    private val main = Handler(Looper.getMainLooper())
    private var callback: AdapterProxyCallback? = null

    override fun getAdapterId() = placement

    override fun setup(activity: Activity) {}

    override fun load(activity: Activity, adapterProxyCallback: AdapterProxyCallback) {
      callback = adapterProxyCallback
      main.post { adapterProxyCallback.onLoadSuccess() }
    }

    override fun show(activity: Activity) {
      main.post {
        callback?.onShowSuccess()
        callback?.onCompleted()
        callback?.onClosed()
      }
    }

    override fun show(container: ViewGroup) {
      container.addView(View(container.context).apply {
        setBackgroundColor(Color.rgb(255, 140, 0))
        minimumWidth = 320
        minimumHeight = 50
        setOnClickListener { callback?.onClicked() }
      }, ViewGroup.LayoutParams(320, 50))
      main.post { callback?.onShowSuccess() }
    }

    override fun clean() {
      callback = null
    }
  }

  companion object {
    const val SDK_ID = "StandInNetwork"
  }
}
