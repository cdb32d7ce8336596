/*
 * Covers what follows an auction. RtbCreativeLoader.loadCreative puts the winner's markup into an
 * InterstitialRenderer, taken inline from adm or fetched from the bid's nurl, and renderCreative
 * shows it. The shared listener appends every callback to seen, so one list records the order
 * across load and render. NotificationSender posts tracking calls to the winner's notification
 * URL, and BidDetails exposes the winner's creative, campaign and bidder. The renderer runs on
 * direct(), so results are in place when the next line reads them.
 */
package app.rtb

import ads.rtb.size.AdSize
import android.app.Activity
import app.ads.inventory.base.events.AdType
import app.ads.sdk.api.display.errors.ErrorCode
import app.ads.sdk.api.display.errors.RenderErrorCode
import app.inventory.sdk.core.adapters.rtb.renderer.AdRenderCallbacks
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRequest
import app.rtb.RtbTestKit.adConfig
import app.rtb.RtbTestKit.bid
import app.rtb.RtbTestKit.bidResponse
import app.rtb.RtbTestKit.direct
import app.rtb.RtbTestKit.payload
import app.rtb.RtbTestKit.seat
import app.rtb.adapter.RtbCreativeLoader
import app.rtb.model.BidDetails
import app.rtb.model.NotificationSender
import app.rtb.model.NotificationType
import app.rtb.model.RtbRequestMerger
import app.rtb.model.WinningContext
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/** The winning creative is loaded and shown through the renderer, notifications are sent and the bid details reported. */
@RunWith(RobolectricTestRunner::class)
class RtbCreativeTest {
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).create().get()
  private val server = MockWebServer()
  private val loader = RtbCreativeLoader(RtbRequestMerger(adConfig()))
  /**
   * The direct() callback runs the renderer's work on the test thread.
   */
  private val renderer = InterstitialRenderer(activity, "unit", direct())
  private val seen = mutableListOf<String>()
  private val listener = object : InterstitialRequest, AdRenderCallbacks {
    override fun onCreativeLoadSuccess() { seen += "loaded" }
    override fun onCreativeLoadFailure(errorCode: ErrorCode, message: String) { seen += "$errorCode $message" }
    override fun onCreativeRenderSuccess() { seen += "shown" }
    override fun onCreativeRenderFailure(errorCode: RenderErrorCode, message: String) { seen += "$errorCode $message" }
    override fun onCreativeRenderClicked() { seen += "clicked" }
    override fun onCreativeRenderClosed() { seen += "closed" }
  }

  @Before
  fun wifi() = RtbTestKit.onWifi(activity)

  @After
  fun stop() = server.shutdown()

  /**
   * Runs one auction with a single-bid seat and takes the bid request off the server, so the next
   * takeRequest returns the creative fetch or tracking call.
   */
  private fun winner(bid: String): WinningContext {
    server.enqueue(bidResponse(seat(bid)))
    return loader.getWinningContext(activity, AdType.INTERSTITIAL, "n1", true, payload(server), adConfig(), AdSize(320, 480), "unit", null, mutableMapOf(), null)
      .also { server.takeRequest() }
  }

  @Test
  fun theCreativeFromTheNoticeUrlIsLoadedShownAndNotified() {
    // Without adm the markup must come from the nurl, which the loader fetches from /win.
    val context = winner(bid(2.0, adm = null, nurl = server.url("/win").toString()))
    server.enqueue(MockResponse().setBody("<html>ad</html>"))

    loader.loadCreative(renderer, context, activity, listener)
    assertEquals("/win", server.takeRequest().path)
    assertEquals("<html>ad</html>", renderer.markup)
    loader.renderCreative(renderer, listener)
    assertEquals(listOf("loaded", "shown", "closed"), seen)

    server.enqueue(MockResponse())
    // A LOAD call carries the bid's impid "1" as cI and the render id as rI, but neither the
    // session nor the price.
    NotificationSender().sendNotifications(NotificationType.LOAD, listOf(context), "session", 2.0, "render-1")
    // Notifications are sent off the test thread, hence the timed wait.
    assertEquals("/track?c=LOAD&cI=1&rI=render-1", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
    // The details map the bid's crid, cid and hb_bidder.
    assertEquals(mapOf("creativeId" to "cr", "campaignId" to "ca", "revenuePartner" to "b1"), BidDetails(context))
  }

  @Test
  fun inlineMarkupIsRenderedWithoutAFetchAndFailuresReachTheListener() {
    // Inline adm is rendered as is, and the server has seen only the bid request.
    loader.loadCreative(renderer, winner(bid(2.0, nurl = server.url("/win").toString())), activity, listener)
    assertEquals("<div>ad</div>", renderer.markup)
    assertEquals(1, server.requestCount)

    // winner() runs before the 404 is queued, so the 404 answers the creative fetch and not the
    // auction.
    val gone = winner(bid(2.0, adm = null, nurl = server.url("/gone").toString()))
    server.enqueue(MockResponse().setResponseCode(404))
    loader.loadCreative(renderer, gone, activity, listener)
    loader.loadCreative(renderer, winner(bid(2.0, adm = null)), activity, listener)
    renderer.activityRef = WeakReference(null)
    loader.renderCreative(renderer, listener)
    // In order: the inline load, the 404 fetch reported as a null body, the bid with neither adm
    // nor nurl, and rendering after the activity reference was cleared.
    assertEquals(listOf("loaded", "OTHER Response body is null", "SDK_INTERNAL_ERROR Bid cant be null.", "OTHER Activity null"), seen)
  }

  @Test
  fun aMissNotificationCarriesTheSessionAndAClampedPrice() {
    // Only the first context has a notification URL, and the second, empty one sends nothing, as
    // the null take below shows.
    val context = WinningContext().apply { notificationUrl = server.url("/track").toString(); impressionId = "imp-2" }
    server.enqueue(MockResponse())
    NotificationSender().sendNotifications(NotificationType.MISS, listOf(context, WinningContext()), "session", -1.5, "render")
    // A MISS call carries the session, and the negative price -1.5 is sent as eCP=0.0; the render
    // id is left out.
    assertEquals("/track?c=MISS&cI=imp-2&sI=session&eCP=0.0", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
    assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS))
  }
}
