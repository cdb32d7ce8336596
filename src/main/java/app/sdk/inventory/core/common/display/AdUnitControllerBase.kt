/*
 * Shows an ad unit's next stored result and relays its adapter's show events to the caller. show
 * takes the next result from the processor, registers a holder with the result, the callback and
 * the show time under the result's adapter, then hands the ad to a banner adapter with a container
 * or an interstitial adapter without one. propertyChange finds that holder by the event's source
 * adapter and maps each show event to callback calls and posted ad events. The registry entry is
 * the shared state: CLOSED or a failure removes it, and later events for that adapter are then
 * dropped.
 */
package app.sdk.inventory.core.common.display

import android.app.Activity
import android.view.ViewGroup
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.adunits.adapters.BannerAdapter
import app.sdk.inventory.core.adunits.adapters.InterstitialAd
import app.sdk.inventory.core.common.adapter.AdAdapter
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.selection.AdSelectorBase
import com.ixtenix.inventory.api.core.AdUnits
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import navidad.events.EventPayloads
import navidad.events.ad.AdClickedEvent
import navidad.events.ad.AdCompletedEvent
import navidad.events.ad.AdDismissedEvent
import navidad.events.ad.AdShowEvent
import navidad.events.ad.AdShowFailedEvent
import navidad.events.ad.AdShownEvent

/**
 * Shows an ad unit's best stored ad and turns its adapter's show events, which the selector fires
 * on the unit's PropertyChangeSupport, into [AdDisplayCallback] calls and ad events.
 */
open class AdUnitControllerBase<R : app.sdk.inventory.core.common.storage.AdUnitResult, H : AdUnitResultHolder<R>>(
  private val adDisplayRegistry: AdDisplayRegistry<H>,
  private val adUnitResultProcessor: AdUnitResultProcessor<R>,
  taskExecutorService: AdCallback,
  private val appServices: AdConfig,
  private val adEventUtil: EventPayloads,
  val adUnit: AdUnits,
) : DisplayController, PropertyChangeListener {

  /**
   * This overload passes no container, so only an interstitial adapter can show from here; a
   * banner adapter goes to failed.
   */
  override fun show(activity: Activity?, callback: AdDisplayCallback) = show(activity, null, callback)

  /** A full-screen ad shows over the activity; an inline one inside [container]. */
  fun show(activity: Activity?, container: ViewGroup?, callback: AdDisplayCallback) {
    // Posted before any check, so every show attempt logs an AdShowEvent, even one that then
    // fails.
    post(AdShowEvent(adUnit))
    // Taken once and kept in the holder, so every later event of this show carries the same show
    // time.
    val now = System.currentTimeMillis()
    val result = adUnitResultProcessor.nextResult()
    val adapter = result?.adAdapter
    // With no activity or no stored ad, nothing is registered; the callback gets an empty provider
    // id and the event has no load info.
    if (activity == null || adapter == null) {
      callback.onAdShowFailed(adUnit, "", NO_AD)
      post(AdShowFailedEvent(adUnit, null, null, null, null, null, now, adEventUtil, NO_AD))
      return
    }
    // The holder is registered before show is called, so an adapter that reports SHOWN or
    // SHOW_FAILED from inside show still finds it.
    @Suppress("UNCHECKED_CAST")
    adDisplayRegistry.register(adapter, AdUnitResultHolder(result, callback, now) as H)
    // Example: a BannerAdapter with a null container reaches the else branch, which removes the
    // holder just registered and reports the failure.
    when {
      container != null && adapter is BannerAdapter -> adapter.show(container)
      container == null && adapter is InterstitialAd -> adapter.show(activity)
      else -> failed(adapter, "Adapter cannot show here")
    }
  }

  override fun propertyChange(evt: PropertyChangeEvent) {
    // Events that don't come from an adapter, that have no live holder, or whose result has no
    // load info are ignored.
    val adapter = evt.source as? AdAdapter ?: return
    val holder = adDisplayRegistry.get(adapter) ?: return
    val info = holder.result.loadInfo ?: return
    val callback = holder.callback
    with(info) {
      when (evt.propertyName) {
        AdSelectorBase.SHOWN -> {
          callback.onAdShown(adUnit, network)
          callback.onAdImpression(adUnit, network, emptyMap())
          post(AdShownEvent(adUnit, network, sessionId, index, adSelectorId, requestId, holder.showTime, adEventUtil))
        }
        AdSelectorBase.CLICKED -> {
          callback.onAdClicked(adUnit, network)
          post(AdClickedEvent(adUnit, network, sessionId, index, adSelectorId, requestId, holder.showTime, adEventUtil))
        }
        AdSelectorBase.COMPLETED -> {
          // Kept on the holder so that CLOSED can report whether the ad was completed.
          holder.completed = true
          callback.onAdCompleted(adUnit)
          post(AdCompletedEvent(adUnit, network, sessionId, index, adSelectorId, requestId, holder.showTime, adEventUtil))
        }
        AdSelectorBase.CLOSED -> {
          // Removed first, so any event that comes after CLOSED finds no holder and is ignored.
          adDisplayRegistry.remove(adapter)
          (adapter as? InterstitialAd)?.clean()
          callback.onAdDismissed(adUnit, network, holder.completed)
          post(AdDismissedEvent(adUnit, network, sessionId, index, adSelectorId, requestId, holder.showTime, adEventUtil, holder.completed))
        }
        // A new value that is not a string becomes an empty error message.
        AdSelectorBase.SHOW_FAILED -> failed(adapter, evt.newValue as? String ?: "")
      }
    }
  }

  private fun failed(adapter: AdAdapter, error: String) {
    // Removing the holder makes each show report a failure at most once; a second failure for the
    // same adapter returns here.
    val holder = adDisplayRegistry.remove(adapter) ?: return
    val info = holder.result.loadInfo ?: return
    holder.callback.onAdShowFailed(adUnit, info.network, error)
    post(AdShowFailedEvent(adUnit, info.network, info.sessionId, null, info.adSelectorId, info.requestId, holder.showTime, adEventUtil, error))
  }

  /**
   * If AdConfig has no event sink, the event is dropped.
   */
  private fun post(event: app.ads.inventory.base.events.AdEvent) {
    appServices.eventSink?.post(event)
  }

  private companion object {
    /**
     * Used as the error for both the callback and the event when there is nothing to show.
     */
    const val NO_AD = "No ad to show"
  }
}
