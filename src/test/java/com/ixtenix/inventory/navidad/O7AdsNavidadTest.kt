/*
 * Runs O7AdsNavidad end to end with testNavidad's config and StandInAdNetwork. SDK events are
 * recorded in events, and callback calls are recorded as strings in heard. Each test loads, idles
 * the main looper so selection finishes, then shows, and compares the callbacks and event types in
 * order. Which units and strategies the config lists decides whether each load and show succeeds.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import app.ads.inventory.base.events.AdEvent
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.core.common.selection.flags.ObserverFlags
import com.ixtenix.inventory.api.core.AdUnits
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Interstitial mediation: selection loop, storage, display strategy and display through the SDK, with the stand-in network. */
@RunWith(RobolectricTestRunner::class)
class O7AdsNavidadTest {
  private val events = mutableListOf<AdEvent>()
  private val heard = mutableListOf<String>()
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * Assigned by each test, because the configured units and the activity differ between tests.
   */
  private lateinit var navidad: O7AdsNavidad

  /**
   * The load callbacks record either the chosen unit or the unit that fell back.
   */
  private val loadListener = object : AdShowCallback {
    override fun onAdUnitSelected(selectedAdUnit: AdUnits?) { heard += "selected $selectedAdUnit" }
    override fun onAdUnitFallback(selectedAdUnit: AdUnits?) { heard += "fallback $selectedAdUnit" }
  }
  /**
   * The show callbacks record the provider id, the completion flag or the error text.
   */
  private val showListener = object : AdDisplayCallback {
    override fun onAdShown(units: AdUnits?, adProviderId: String?) { heard += "shown $adProviderId" }
    override fun onAdDismissed(units: AdUnits?, adProviderId: String, completed: Boolean) { heard += "dismissed $adProviderId $completed" }
    override fun onAdShowFailed(units: AdUnits?, adProviderId: String, error: String) { heard += "failed '$adProviderId' $error" }
  }

  @Test
  fun interstitialIsSelectedStoredAndShownThroughTheWaterfall() {
    // There is one unit, interstitial, whose waterfall tries GoneNetwork first and then
    // StandInNetwork.
    navidad = testNavidad(activity, events, "interstitial")
    navidad.loadInterstitial(activity, loadListener)
    idleMain()
    navidad.showInterstitial(activity, showListener)
    idleMain()
    // The first show used the stored ad, so the second show reports failure with an empty provider
    // id.
    navidad.showInterstitial(activity, showListener)

    assertEquals(listOf("selected INTERSTITIAL", "shown StandInNetwork", "dismissed StandInNetwork true", "failed '' No ad to show"), heard)
    // navidad-factory-not-loaded comes before StandInNetwork is requested and loaded. The second
    // show adds ad-show followed by ad-show-failed.
    assertEquals(
      listOf("ad-selection-started", "ad-selector-started", "navidad-factory-not-loaded", "ad-requested", "ad-loaded", "ad-selector-finished",
        "ad-show", "ad-shown", "ad-completed", "ad-dismissed", "ad-show", "ad-show-failed"),
      events.map { it.eventType })
    // The ad was loaded by the second adapter, and its index is 1. The payload JSON names the
    // selector main.
    val loaded = events.single { it.eventType == "ad-loaded" }
    assertEquals("StandInNetwork", loaded.network)
    assertEquals(1L, loaded.index)
    assertEquals("main", JSONObject(loaded.payload!!).getString("adSelectorId"))
    // The dismissed event's payload carries give-reward as true.
    assertEquals(true, JSONObject(events.single { it.eventType == "ad-dismissed" }.payload!!).getBoolean("give-reward"))
  }

  @Test
  fun withTheLifecycleFlagSelectionWaitsForAnActivityToResume() {
    val controller = Robolectric.buildActivity(Activity::class.java).setup()
    navidad = testNavidad(controller.get(), events, "interstitial")
    // The flag is set after testNavidad and reset in finally, so later tests see it off. While it
    // is set, no events appear until the activity pauses and resumes.
    ObserverFlags.useLifecycleObserver = true
    try {
      navidad.loadInterstitial(controller.get(), loadListener)
      idleMain()
      assertEquals(emptyList<AdEvent>(), events)
      // Resuming the activity lets selection run, so the show afterwards succeeds.
      controller.pause().resume()
      idleMain()
    } finally {
      ObserverFlags.useLifecycleObserver = false
    }
    navidad.showInterstitial(controller.get(), showListener)
    idleMain()

    assertEquals(listOf("shown StandInNetwork", "dismissed StandInNetwork true"), heard)
  }

  @Test
  fun selectionFallsBackWithoutTheUnitsConfigAndShowFailsWithoutItsStrategy() {
    // Only a rewarded unit is configured, and it uses strategy ROUND_ROBIN.
    navidad = testNavidad(activity, events, "rewarded", strategy = "ROUND_ROBIN")
    navidad.loadInterstitial(activity, loadListener)
    navidad.loadRewarded(activity, loadListener)
    idleMain()
    navidad.showRewarded(activity, showListener)

    // Interstitial has no unit config and falls back. Rewarded is selected, but its show fails,
    // and the first event is ad-selection-start-failed.
    assertEquals(listOf("fallback INTERSTITIAL", "selected REWARDED", "failed '' No ad to show"), heard)
    assertEquals("ad-selection-start-failed", events.first().eventType)
  }
}
