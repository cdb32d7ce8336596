/*
 * Drives one ad unit from request to storage. selectAd checks for a stored result, the unit's
 * config and a free running slot, then launches runSelectors on the executor's scope. runSelectors
 * walks the selectors and their active adapters, and load builds each adapter, starts its load and
 * suspends on a deferred that its AdapterEvents completes. The session and request counters and
 * the notification sender live in the companion, so all selector instances share them. The slot
 * taken in selectAd is released before the launched coroutine reports.
 */
package app.sdk.inventory.core.common.selection

import android.app.Activity
import app.ads.core.adapter.AdapterProxyCallback
import app.ads.inventory.base.events.AdEvent
import app.ads.sdk.api.display.errors.CreativeLoadError
import app.ads.sdk.api.display.errors.CreativeRenderError
import app.ads.sdk.api.display.errors.ErrorCode
import app.rtb.adapter.RtbAdapterCallbacks
import app.rtb.model.NotificationSender
import app.rtb.model.NotificationType
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.adunits.adapters.BannerAdapter
import app.sdk.inventory.core.adunits.adapters.InterstitialAd
import app.sdk.inventory.core.common.adapter.AdAdapter
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.sdk.inventory.core.common.storage.AdStorageControllerBase
import app.sdk.inventory.core.common.storage.AdUnitResult
import app.sdk.inventory.core.common.storage.LoadInfo
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdapterFactory
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdUnit
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeSupport
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import navidad.events.EventPayloads
import navidad.events.ad.AdLoadFailedEvent
import navidad.events.ad.AdLoadedEvent
import navidad.events.ad.AdRequestedEvent
import navidad.events.ad.AdSelectionStartFailedEvent
import navidad.events.ad.AdSelectionStartedEvent
import navidad.events.ad.AdSelectorFinishedEvent
import navidad.events.ad.AdSelectorStartedEvent
import navidad.events.ad.AdSelectorStoppedEvent
import navidad.events.ad.FactoryNotLoadedEvent

/**
 * Selects an ad for one unit: runs the unit's selectors from the inventory config in order, and in
 * each its adapters as a waterfall, until one loads. The loaded adapter goes to the storage; its show
 * events are fired on [propertyChangeSupport] (source: the adapter) for the unit's display.
 */
abstract class AdSelectorBase<R : AdUnitResult>(
  private val adAdapterRegistry: AdAdapterRegistry,
  adSelectorRegistry: AdSelectorRegistry,
  private val storageController: AdStorageControllerBase,
  private val taskExecutorService: AdCallback,
  val appServices: AdConfig,
  observerManager: AdsObserverManager,
  private val componentRunningController: ComponentRunningController,
  private val propertyChangeSupport: PropertyChangeSupport,
) : SelectorController {
  abstract val configAdUnit: AdUnits

  /**
   * Looked up on each access, so every event carries the payloads instance current when it is
   * posted.
   */
  private val payloads: EventPayloads
    get() = EventPayloads.getInstance()

  override suspend fun showInterstitial(activity: Activity?, adUnitSelectionListener: AdShowCallback?) =
    selectAd(activity, adUnitSelectionListener ?: object : AdShowCallback {})

  /**
   * The callback hears [AdShowCallback.onAdUnitSelected] once an ad is stored (at once when one is
   * already waiting), else [AdShowCallback.onAdUnitFallback]: no activity or unit config, a
   * selection already running, or no adapter loaded.
   */
  fun selectAd(activity: Activity?, callback: AdShowCallback) {
    val unit = configAdUnit
    // Drawn before any check, so a call that finds a stored result or fails to start still uses up
    // an id; ids are shared by all selectors.
    val sessionId = sessionIds.incrementAndGet()
    // A stored ad answers at once, with no events and no new selection.
    if (storageController.results().isNotEmpty()) return callback.onAdUnitSelected(unit)
    val unitConfig = appServices.inventoryConfigProvider.get()?.findAdUnit(unit)
    // start comes last, so the short-circuit claims the running slot only when activity and config
    // are present; a failed check after it would leave the slot held. A second call while this
    // selector runs gets false here and falls back.
    if (activity == null || unitConfig == null || !componentRunningController.start(this)) {
      post(AdSelectionStartFailedEvent(unit, sessionId, null))
      return callback.onAdUnitFallback(unit)
    }
    post(AdSelectionStartedEvent(unit, sessionId))
    // The callback runs on the executor's scope, the main thread by default.
    taskExecutorService.getScope().launch {
      val loaded = try {
        runSelectors(activity, unitConfig, sessionId)
      } finally {
        componentRunningController.stop(this@AdSelectorBase)
      }
      if (loaded) callback.onAdUnitSelected(unit) else callback.onAdUnitFallback(unit)
    }
  }

  private suspend fun runSelectors(activity: Activity, unitConfig: AdUnit, sessionId: Long): Boolean {
    // The rank runs on across selectors and counts each attempt: two active adapters in the first
    // selector get 0 and 1, and the next selector's first gets 2.
    var index = 0
    for ((selectorId, selector) in unitConfig.selectors) {
      post(AdSelectorStartedEvent(configAdUnit, sessionId, selectorId, payloads))
      // Inactive entries are skipped and take no rank or request id.
      for (adapterConfig in selector.adapters.filter { it.isActive }) {
        val network = adapterConfig.networkName ?: adapterConfig.adapterId
        if (load(activity, LoadInfo(network, sessionId, index++, selectorId, requestIds.incrementAndGet()), adapterConfig, selector)) {
          post(AdSelectorFinishedEvent(configAdUnit, sessionId, network, selectorId, payloads))
          return true
        }
      }
      // Reached only when every active adapter of this selector failed; the next selector then
      // starts.
      post(AdSelectorStoppedEvent(configAdUnit, sessionId, null, selectorId, payloads))
    }
    return false
  }

  /** Loads one adapter of the waterfall; true when it loaded and was stored. */
  private suspend fun load(activity: Activity, info: LoadInfo, config: AdUnit.Adapter, selector: AdUnit.Selector): Boolean {
    // A missing factory or a failing create reports the factory event and skips this entry; no
    // request event is posted, though its rank and request id are spent.
    val adapter = try {
      // An RTB entry's adapter comes from the RTB factory, whichever network it names.
      val factory = adAdapterRegistry.findFactory(if (config.isRtb) RtbAdapterFactory.SDK_ID else info.network)
        ?: throw IllegalStateException("No adapter factory for ${info.network}")
      factory.create(config, AdAdapterConfig(config.payload.value, configAdUnit.id, "${info.requestId}"))
    } catch (e: Exception) {
      FactoryNotLoadedEvent.report(appServices, e, config.adapterId)
      return false
    }
    with(info) {
      post(AdRequestedEvent(configAdUnit, network, sessionId, index, adSelectorId, requestId, false, null, config.bidFloor, payloads, null, null))
      val started = System.currentTimeMillis()
      // Completed once by AdapterEvents, with null on success or the load error; later completions
      // are ignored, so the first report wins.
      val outcome = CompletableDeferred<CreativeLoadError?>()
      val proxy = AdapterEvents(adapter, outcome)
      when (adapter) {
        is InterstitialAd -> {
          adapter.setup(activity)
          adapter.load(activity, proxy)
        }
        is BannerAdapter -> adapter.load(activity, proxy)
        else -> proxy.onLoadFailed(CreativeLoadError(ErrorCode.OTHER, "Unsupported adapter"))
      }
      val timeout = selector.loadTimeout
      // With no timeout the wait is unbounded. Otherwise join finishes in time and the stored
      // outcome is read, or the timeout yields null: with a 5 s loadTimeout and a report after 7
      // s, the storage hears 5000 ms and the step fails as NO_FILL.
      val error = if (timeout == null || withTimeoutOrNull(timeout) { outcome.join() } != null) outcome.await() else {
        storageController.onAdUnitTimeout(adapter, timeout.inWholeMilliseconds)
        CreativeLoadError(ErrorCode.NO_FILL, "Load timed out")
      }
      // An RTB adapter's accepted bid is tracked as loaded, or as missed when its adapter did not load.
      (adapter as? RtbAdapterCallbacks)?.winningContext?.let {
        notifications.sendNotifications(if (error == null) NotificationType.LOAD else NotificationType.MISS, listOf(it), "$sessionId", it.bidPrice, "$requestId")
      }
      if (error == null) {
        // Stored before the loaded event; from then on selectAd answers at once from storage.
        storageController.store(adapter, info)
        post(AdLoadedEvent(configAdUnit, network, sessionId, index, adSelectorId, requestId, started, config.bidFloor, payloads))
        return true
      }
      post(AdLoadFailedEvent(configAdUnit, network, sessionId, index, null, adSelectorId, requestId, started, config.bidFloor, payloads,
        error.message, error.errorCode.value, error.reason))
      return false
    }
  }

  private fun post(event: AdEvent) {
    appServices.eventSink?.post(event)
  }

  /** The callback an adapter reports to: the load outcome completes the waterfall step, show events go to the display. */
  private inner class AdapterEvents(
    private val adapter: AdAdapter,
    private val outcome: CompletableDeferred<CreativeLoadError?>,
  ) : AdapterProxyCallback {
    override fun onLoadSuccess() {
      outcome.complete(null)
    }

    override fun onLoadFailed(error: CreativeLoadError) {
      outcome.complete(error)
    }

    override fun onShowStarted() {}

    override fun onShowSuccess() = fire(SHOWN)

    override fun onShowFailed(error: CreativeRenderError) = fire(SHOW_FAILED, error.message)

    override fun onClicked() = fire(CLICKED)

    override fun onCompleted() = fire(COMPLETED)

    override fun onClosed() = fire(CLOSED)

    private fun fire(name: String, value: String? = null) {
      // The old value is null, so PropertyChangeSupport never suppresses the event as unchanged;
      // the new value is the error message, else the event name.
      propertyChangeSupport.firePropertyChange(PropertyChangeEvent(adapter, name, null, value ?: name))
    }
  }

  companion object {
    const val SHOWN = "shown"
    const val CLICKED = "clicked"
    const val COMPLETED = "completed"
    const val CLOSED = "closed"
    const val SHOW_FAILED = "showFailed"

    /**
     * Shared by every selector in the process; incrementAndGet makes the first id 1.
     */
    private val sessionIds = AtomicLong()
    private val requestIds = AtomicLong()
    private val notifications = NotificationSender()
  }
}
