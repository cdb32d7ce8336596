/*
 * Builds RTB interstitial and rewarded adapters by hand over a MockWebServer that answers bid
 * requests, recording their callbacks in events. It also runs them inside the mediation built by
 * testNavidad, whose adapters JSON points at the same bid server and at a tracker server for load
 * and miss notifications. Responses are enqueued before each load and served in order. Adapter
 * loads finish within the call, while mediation loads are polled on the main looper until a
 * selection callback arrives. Both servers are shut down after each test.
 */
package app.rtb

import ads.navidad.rtb.ExtensionMapSupplier
import ads.navidad.rtb.RtbPayloadSupplier
import ads.rtb.size.AdSize
import android.app.Activity
import androidx.preference.PreferenceManager
import app.ads.service.LegislationServiceImpl
import app.inventory.EnumSwitchMaps
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer
import app.inventory.sdk.core.adapters.rtb.renderer.RtbContextProvider
import app.inventory.sdk.core.common.request.AdRequest
import app.rtb.RtbTestKit.adConfig
import app.rtb.RtbTestKit.bid
import app.rtb.RtbTestKit.bidResponse
import app.rtb.RtbTestKit.direct
import app.rtb.RtbTestKit.payload
import app.rtb.RtbTestKit.seat
import app.rtb.adapter.RtbCreativeLoader
import app.rtb.adapter.RtbInterstitialAdapter
import app.rtb.adapter.RtbRewardedAdapter
import app.rtb.model.RtbRequestMerger
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.api.services.PrivacySettings
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.idleMain
import com.ixtenix.inventory.navidad.testNavidad
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The two RTB adapters run their lifecycle on the payload their supplier gives; through the mediation, a consenting
 * user's bid request, the accepted bid's creative and the load and miss notifications.
 */
@RunWith(RobolectricTestRunner::class)
class RtbAdapterTest {
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).create().get()
  private val server = MockWebServer()
  private val events = RtbTestKit.Events()
  /**
   * Every renderer context asks for a 320 × 480 ad.
   */
  private val size = RtbContextProvider { AdSize(320, 480) }

  @Before
  fun wifi() = RtbTestKit.onWifi(activity)

  @After
  fun stop() {
    server.shutdown()
    tracker.shutdown()
  }

  /**
   * The threshold is parsed from text and copied into the payload: the default 0.5 lets a 1.0 bid
   * through, while 2.0 rejects it.
   */
  private fun interstitial(threshold: String = "0.5") =
    RtbInterstitialAdapter("rtb", "unit", true, 0,
      RtbPayloadSupplier(AdAdapterConfig(payload(server).copy(priceThreshold = threshold.toDouble()), "unit", "request"))(),
      listOf(), adConfig(), direct(), null, size, InterstitialRenderer(activity, "unit", direct()),
      RtbCreativeLoader(RtbRequestMerger(adConfig())), null, 0.0).apply {
      // A request with no winning contexts makes the adapter run its own auction against the
      // server.
      adRequest = AdRequest(null, mutableMapOf())
      callback = events
    }

  /**
   * Uses payload(server) as it is, without the payload supplier or a threshold override.
   */
  private fun rewarded() =
    RtbRewardedAdapter("rtb", "unit", true, 0, payload(server), listOf(), adConfig(), direct(), null, size,
      InterstitialRenderer(activity, "unit", direct()), RtbCreativeLoader(RtbRequestMerger(adConfig())), null, 0.0).apply {
      adRequest = AdRequest(null, mutableMapOf())
      callback = events
    }

  @Test
  fun theInterstitialAdapterRunsItsAuctionAndShowsABidHandedWithTheRequest() {
    server.enqueue(bidResponse(seat(bid(1.0))))
    val adapter = interstitial()
    adapter.loadAd(activity)
    // The adapter's price is the winning bid's price, 1.0.
    assertEquals(1.0, adapter.price, 0.0)
    assertEquals("unit", adapter.payload.adUnitId)
    // The extension map built from the adapter's payload carries the stored request id s1.
    assertEquals(mapOf("prebid" to mapOf("storedrequest" to mapOf("id" to "s1"))), ExtensionMapSupplier(AdAdapterConfig(adapter.payload, "unit", "request"))())
    adapter.showAd(activity)

    // Handing the first adapter's winning context in the request lets this adapter load and show
    // that bid without another queued response.
    val handed = interstitial().apply { adRequest = AdRequest(listOf(adapter.winningContext), mutableMapOf()) }
    handed.loadAd(activity)
    handed.showAd(activity)
    assertEquals(listOf("loaded", "show", "shown", "closed", "loaded", "show", "shown", "closed"), events.seen)
  }

  @Test
  fun theRewardedAdapterRunsItsAuctionAndShowsABidHandedWithTheRequest() {
    server.enqueue(bidResponse(seat(bid(1.0))))
    val first = rewarded()
    first.loadAd(activity)
    first.showAd(activity)

    val second = rewarded()
    second.adRequest = AdRequest(listOf(first.winningContext), mutableMapOf())
    second.loadAd(activity)
    second.showAd(activity)
    assertEquals(listOf("loaded", "show", "shown", "closed", "loaded", "show", "shown", "closed"), events.seen)
    // Only the first load reached the server; the handed bid was reused.
    assertEquals(1, server.requestCount)
  }

  @Test
  fun aBidBelowTheThresholdAReloadAndACleanedRendererFailTheLoad() {
    server.enqueue(bidResponse(seat(bid(1.0))))
    val cheap = interstitial(threshold = "2.0")
    // A 1.0 bid under the 2.0 threshold leaves no winning context, so the load fails with NO_FILL.
    cheap.loadAd(activity)
    // The repeated load fails with the renderer's NO_FILL message.
    cheap.loadAd(activity)
    cheap.cleanupAdapter()
    cheap.adRequest = AdRequest(listOf(cheap.winningContext), mutableMapOf())
    // After cleanupAdapter, even a load given a context fails with OTHER because the renderer is
    // cleaned up.
    cheap.loadAd(activity)
    assertEquals(listOf("load failed NO_FILL Rtb winning context is null", "load failed NO_FILL Failed to load ad for RTB renderer.",
      "load failed OTHER O7InventoryRendererAdapter already cleaned up"), events.seen)
  }

  @Test
  fun anAdapterWithoutARequestLoadsAnExpiredBidIsNotShownAndAServerErrorFailsTheRewardedLoad() {
    // exp -1 makes the bid already expired when the show is attempted.
    server.enqueue(bidResponse(seat(bid(1.0, exp = -1))))
    // Without a request the adapter still runs its auction and loads.
    val adapter = interstitial().apply { adRequest = null }
    adapter.loadAd(activity)
    adapter.showAd(activity)

    // A 500 from the bid server fails the rewarded load with NO_FILL naming the code.
    server.enqueue(MockResponse().setResponseCode(500))
    rewarded().apply { adRequest = null }.loadAd(activity)
    assertEquals(listOf("loaded", "show failed AD_EXPIRED", "load failed NO_FILL Http response code: 500"), events.seen)
  }

  /**
   * Answers every tracker request with a default empty response, so notifications never wait on
   * it.
   */
  private val tracker = MockWebServer().apply { dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse() } }
  private val heard = mutableListOf<String>()
  /**
   * Records which unit the mediation selected, or fell back to, for each load.
   */
  private val selection = object : AdShowCallback {
    override fun onAdUnitSelected(selectedAdUnit: AdUnits?) { heard += "selected $selectedAdUnit" }
    override fun onAdUnitFallback(selectedAdUnit: AdUnits?) { heard += "fallback $selectedAdUnit" }
  }
  /**
   * Records shows with the unit and the provider, and dismissals with the unit.
   */
  private val display = object : AdDisplayCallback {
    override fun onAdShown(units: AdUnits?, adProviderId: String?) { heard += "shown $units $adProviderId" }
    override fun onAdDismissed(units: AdUnits?, adProviderId: String, completed: Boolean) { heard += "dismissed $units" }
  }

  /** The mediation with one RTB entry per given test flag, its bids from [server], its notifications to [tracker]. */
  private fun mediation(vararg test: Boolean = booleanArrayOf(false), privacy: PrivacySettings = RtbTestKit.Privacy()) = testNavidad(activity, mutableListOf(),
    "interstitial", "rewarded", privacy = privacy, device = RtbTestKit.Device(), adapters = test.joinToString(",") {
      """{"adapterId":"unit","networkName":"rtb","isRtb":true,"isTest":$it,"payload":${RtbTestKit.payloadJson(server, tracker = tracker)}}"""
    })

  /**
   * Polls the main looper until count selection or fallback callbacks have arrived or 10 seconds
   * pass, as mediation loads finish asynchronously. On timeout it returns quietly, and the
   * assertions that follow fail.
   */
  private fun selected(count: Int) {
    val until = System.currentTimeMillis() + 10_000
    while (heard.count { it.startsWith("selected") || it.startsWith("fallback") } < count && System.currentTimeMillis() < until) idleMain()
  }

  @Test
  fun theMediationBuildsBothRtbAdaptersFromTheInventoryConfigAndShowsTheirBids() {
    val navidad = mediation()
    server.enqueue(bidResponse(seat(bid(1.0))))
    // One response per load, consumed in order by the interstitial auction and then by the
    // rewarded auction.
    server.enqueue(bidResponse(seat(bid(1.0))))

    navidad.loadInterstitial(activity, selection)
    selected(1)
    navidad.showInterstitial(activity, display)
    navidad.loadRewarded(activity, selection)
    selected(2)
    navidad.showRewarded(activity, display)

    assertEquals(listOf("selected INTERSTITIAL", "shown INTERSTITIAL rtb", "dismissed INTERSTITIAL",
      "selected REWARDED", "shown REWARDED rtb", "dismissed REWARDED"), heard)
    // In load order, the interstitial's bid request asks for a banner and the rewarded one asks
    // for video.
    assertTrue(server.takeRequest().body.readUtf8().contains("\"banner\""))
    assertTrue(server.takeRequest().body.readUtf8().contains("\"video\""))
  }

  @Test
  fun aConsentingUserOfUnknownAgeGetsABidRequestAndTheAdLoads() {
    // Loads compliance with data sharing on and stores a consent string in the default
    // preferences; LegislationServiceImpl hands these to the mediation as its privacy settings.
    ComplianceImpl.load(activity)
    ComplianceImpl.setDataSharingEnabled(true)
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_TCString", "tc").putString("IABUSPrivacy_String", "1YNN").apply()
    server.enqueue(bidResponse(seat(bid(1.0))))

    // The single entry here is a test entry.
    mediation(true, privacy = LegislationServiceImpl(ComplianceImpl, EnumSwitchMaps())).loadInterstitial(activity, selection)
    selected(1)

    assertEquals(listOf("selected INTERSTITIAL"), heard)
    val user = JSONObject(server.takeRequest().body.readUtf8()).getJSONObject("user")
    // The stored consent string is sent as user.ext.consent.
    assertEquals("tc", user.getJSONObject("ext").getString("consent"))
    // No birth year is sent for a user of unknown age.
    assertFalse(user.has("yob"))
  }

  @Test
  fun theAcceptedBidsCreativeIsFetched() {
    fun nurl(name: String) = server.url("/$name").toString()
    // Four bids with no markup, each with its own nurl: 9.0 from gamma, 8.0 with no bidder, and
    // 1.1 and 3.0 with the default bidder.
    server.enqueue(bidResponse(seat(bid(9.0, bidder = "gamma", adm = null, nurl = nurl("gamma")), bid(8.0, bidder = null, adm = null, nurl = nurl("none")),
      bid(1.1, adm = null, nurl = nurl("alpha")), bid(3.0, adm = null, nurl = nurl("beta")))))
    // Markup returned for the nurl fetch.
    server.enqueue(MockResponse().setBody("<html>alpha</html>"))
    val navidad = mediation()

    navidad.loadInterstitial(activity, selection)
    selected(1)
    navidad.showInterstitial(activity, display)

    assertEquals(listOf("selected INTERSTITIAL", "shown INTERSTITIAL rtb", "dismissed INTERSTITIAL"), heard)
    assertEquals("/bid", server.takeRequest().path)
    // After the bid request only /alpha is fetched, so the accepted bid is the 1.1 one, not the
    // higher 9.0, 8.0 or 3.0 bids.
    assertEquals("/alpha", server.takeRequest().path)
  }

  @Test
  fun theLoadedBidIsNotifiedAsLoadedAndABidBelowTheThresholdAsMissed() {
    server.enqueue(bidResponse(seat(bid(0.1))))
    // Two non-test entries, one per response: one bid of 0.1 and one of 1.0.
    server.enqueue(bidResponse(seat(bid(1.0))))

    mediation(false, false).loadInterstitial(activity, selection)
    // Only one selection arrives even though two entries bid.
    selected(1)

    assertEquals(listOf("selected INTERSTITIAL"), heard)
    // Waits up to 5 seconds for each of two notifications and keys them by their c parameter; a
    // missing one fails the !! or the getValue.
    val sent = List(2) { tracker.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!! }.associateBy { it.queryParameter("c") }
    // The 0.1 bid is reported as MISS with eCP 0.1 and cI 1.
    assertEquals(listOf("1", "0.1"), sent.getValue("MISS").let { listOf(it.queryParameter("cI"), it.queryParameter("eCP")) })
    // The loaded bid is reported as LOAD with cI 1.
    assertEquals("1", sent.getValue("LOAD").queryParameter("cI"))
  }
}
