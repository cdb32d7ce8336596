/*
 * Builds the ad service from the factory's privacy, device, analytics and provider parts. A mock
 * server serves an inventory config with one interstitial unit and a single adapter. One
 * interstitial load is then run with the main looper idled. An in-file tracker captures the
 * analytics events so that their order and fields can be asserted.
 */
package app.ads.service

import analytics.Analytics
import analytics.Event
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.inventory.EnumSwitchMaps
import app.sdk.core.services.analytics.events.AnalyticsEvent
import app.sdk.inventory.api.AdShowCallback
import ads.common.settings.privacy.PrivacyRegulation
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.idleMain
import environment.EnvironmentInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import navidad.events.EventPayloads
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import remoteconfig.InstalledApps

/** The ad SDK's set-up as the start runs it, its inventory config fetched from a server, and its ad events with the payloads the config asks for forwarded to analytics. */
@RunWith(RobolectricTestRunner::class)
class AdServiceFactoryTest {
  /**
   * A started activity, which compliance loading and the services that take an Activity need.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * Filled by Tracker in the order the events are tracked.
   */
  private val logged = mutableListOf<AnalyticsEvent>()

  @Test
  fun adServiceIsLoadedWithTheRegisteredNetworksAndItsEventsReachAnalytics() {
    // Set on a shared instance before any service is built, so it holds for the whole run.
    EventPayloads.getInstance().enabled = false
    // The body enables event data and defines one interstitial unit, ranked BEST_RANK, whose main
    // selector has one adapter on StandInNetwork. The later assertions match these names.
    val server = MockWebServer().apply { enqueue(MockResponse().setBody("""{"nAC":{"eventDataFieldEnabled":true,"aUs":[{"id":"interstitial",""" +
      """"strategy":{"name":"BEST_RANK"},"selectors":{"main":{"adapters":[{"adapterId":"a","networkName":"StandInNetwork"}]}}}]}}""")) }
    // Compliance is loaded with the activity before the legislation service is built from it.
    ComplianceImpl.load(activity)
    val privacy = AdServiceFactory.createLegislationService(ComplianceImpl, EnumSwitchMaps())
    val device = AdServiceFactory.createAppContextService(
      ConnectivityObserver(activity), Environment, ComplianceImpl, InstalledApps(activity, Dispatchers.IO), activity, Config(), NoBilling)
    // Cast to O7AdsNavidad so that loadInventoryConfig can be called below.
    val adService = AdServiceFactory.loadAdService(
      activity, NetworkingServiceImpl(), privacy, AdServiceFactory.createAnalyticsService(Tracker()), device,
      AdServiceFactory.createAdProviderService(AdServiceFactory.loadExternalSdkFactories(activity))) as O7AdsNavidad
    // Joining waits for the fetch, so the config is in place before the load and before the server
    // shuts down.
    runBlocking { adService.loadInventoryConfig(server.url("/inventory").toString()).join() }
    server.shutdown()

    adService.loadInterstitial(activity, object : AdShowCallback {})
    // Runs the posted main-looper work so that the load's events are tracked before the
    // assertions.
    idleMain()

    assertEquals("/inventory", server.takeRequest().path)
    // Exactly five events in this order, so index 3 is ad-loaded.
    assertEquals(listOf("ad-selection-started", "ad-selector-started", "ad-requested", "ad-loaded", "ad-selector-finished"), logged.map { it.eventId })
    val loaded = logged[3]
    assertEquals("navidad", loaded.groupId)
    assertEquals("interstitial", loaded.label)
    assertEquals("StandInNetwork", loaded.source)
    assertFalse(loaded.external)
    // details is a JSON string naming the selector from the config.
    assertEquals("main", JSONObject(loaded.details!!).getString("adSelectorId"))
    assertEquals(PrivacyRegulation.GDPR, privacy.regulation)
    assertFalse(privacy.canUseAdvertisingId())
    // Matches the uid that Environment returns.
    assertEquals("install-1", device.deviceId)
  }

  /**
   * Only track records anything. The other members do nothing or report no tracker id.
   */
  private inner class Tracker : Analytics {
    override fun track(event: Event) {
      // The cast fails the test if anything other than an AnalyticsEvent is tracked.
      logged += event as AnalyticsEvent
    }

    override fun addEvent(json: String) {}

    override fun flushEvents() {}

    override fun getTrackerId(tracker: ExternalTrackerId): String? = null
  }

  /**
   * Fixed app facts. Only uid is asserted on.
   */
  private object Environment : EnvironmentInfo {
    override val libraryVersion = "1"
    override val installerPackageName = ""
    override val versionCode = 1L
    override val internalStoragePath = ""

    override fun uid() = "install-1"

    override fun appStoreId(): String? = null
  }

  /**
   * Billing whose four members all have empty bodies, so it never reports a paid-user change.
   */
  private object NoBilling : Billing {
    override fun onActivityResume(activity: Activity, lifecycle: Lifecycle) {}

    override fun onActivityNewIntent(intent: Intent) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun addOnPaidUserChangedListener(listener: Billing.OnPaidUserChangedListener) {}
  }
}
