/*
 * Runs RtbCreativeLoader.getWinningContext against a MockWebServer that answers at the bid URL,
 * then checks the WinningContext it returns. The checks cover the chosen bid's price, bidder,
 * cache id, impressions and timing, the error it carries when no usable bid or no proper answer
 * arrives, and the rules by which a stored bid stays valid. Each test enqueues the server's
 * answers before calling auction(), because every call posts one request and consumes the next
 * queued response in order. The RtbTestKit payload points both the bid and the tracking URLs at
 * this server, which is shut down after every test.
 */
package app.rtb

import ads.rtb.size.AdSize
import app.ads.inventory.base.events.AdType
import app.ads.sdk.api.display.errors.ErrorCode
import app.rtb.RtbTestKit.adConfig
import app.rtb.RtbTestKit.bid
import app.rtb.RtbTestKit.bidResponse
import app.rtb.RtbTestKit.payload
import app.rtb.RtbTestKit.seat
import app.rtb.adapter.RtbCreativeLoader
import app.rtb.model.RtbExtParameters
import app.rtb.model.RtbRequestMerger
import app.rtb.model.WinningContext
import app.sdk.inventory.core.common.adapter.AdAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bid request is sent, the response parsed, the winner picked and a stored bid validated. */
@RunWith(RobolectricTestRunner::class)
class RtbAuctionTest {
  private val context = RuntimeEnvironment.getApplication()
  private val server = MockWebServer()

  @Before
  fun wifi() = RtbTestKit.onWifi(context)

  @After
  fun stop() = server.shutdown()

  /**
   * Runs one interstitial auction for 320x480, network n1 and renderer "unit", with no auction
   * type and no extra impression ext entries; the payload defaults to the full fixture with the
   * base request.
   */
  private fun auction(payload: RtbAdapterPayload = payload(server)): WinningContext =
    RtbCreativeLoader(RtbRequestMerger(adConfig())).getWinningContext(context, AdType.INTERSTITIAL, "n1", true, payload, adConfig(),
      AdSize(320, 480), "unit", null, mutableMapOf(), null)

  /**
   * Adapter whose id and price threshold are read by isBidValid: the id must be among the bid's
   * renderer ids, and a null threshold still goes into the map as a null value.
   */
  private class Adapter(private val threshold: Double?) : AdAdapter, RtbExtParameters {
    override fun getAdapterId() = "unit"
    override fun toParameterMap(): Map<String, Any?> = mapOf(RtbExtParameters.PARAMETER_PRICE_THRESHOLD to threshold)
  }

  @Test
  fun theWinningBidIsKeptWithItsPriceExpiryAndTrackingAndIsValidForItsRenderer() {
    // One bid of 1.25 from bidder b1, whose exp of 30 seconds sets the deadline checked below.
    server.enqueue(bidResponse(seat(bid(1.25, exp = 30))))
    val before = System.currentTimeMillis()

    val context = auction()

    assertEquals("/bid", server.takeRequest().path)
    assertNull(context.error)
    assertEquals(1.25, context.bidPrice, 0.0)
    assertEquals("b1", context.bidderName)
    // cacheId and impressions come from the bid's prebid targeting, which bid() builds as "cache-"
    // plus the price and the list ["i1"].
    assertEquals("cache-1.25", context.cacheId)
    assertEquals(listOf("i1"), context.impressions)
    assertTrue(context.isCached)
    // The notification URL is the payload's tracker address, not anything in the bid.
    assertEquals(server.url("/track").toString(), context.notificationUrl)
    // expiryMillis lies at least 300 seconds ahead, the same figure as the fixture's vPs, while
    // deadlineMillis follows the bid's exp: at least 30 000 ms ahead and under 300 000 ms.
    assertTrue(context.expiryMillis >= before + 300_000)
    assertTrue(context.deadlineMillis >= before + 30_000 && context.deadlineMillis < before + 300_000)
    assertFalse(context.isExpired())
    // Valid because 1.25 is above the 0.5 threshold and "unit" is among b1's renderer ids in the
    // payload.
    assertTrue(context.isBidValid("unit", Adapter(0.5)))
  }

  @Test
  fun theFirstUsableBidWinsAndAnEmptySeatEndsTheSearch() {
    // In the first seat, the 9.0 bid has no targeting and the 8.0 bid names a bidder that is
    // missing from the payload's bidders, so both are skipped and 1.0 wins; the 5.0 in the second
    // seat is never reached.
    server.enqueue(bidResponse(seat(bid(9.0, bidder = null), bid(8.0, bidder = "unknown"), bid(1.0)), seat(bid(5.0))))
    assertEquals(1.0, auction().bidPrice, 0.0)

    // An empty first seat ends the search with NO_FILL, even though the next seat holds a bid.
    server.enqueue(bidResponse(seat(), seat(bid(5.0))))
    val empty = auction().error
    assertEquals(ErrorCode.NO_FILL, empty.errorCode)
    assertEquals("Missing bid in RTB response.", empty.message)

    // When the only bid names an unknown bidder, the error names the missing prebid data rather
    // than a missing bid.
    server.enqueue(bidResponse(seat(bid(5.0, bidder = "unknown"))))
    assertEquals("Missing prebid data in RTB response.", auction().error.message)
  }

  @Test
  fun serverAnswersOtherThanABidBecomeLoadErrors() {
    // Three answers queued in order: 204 becomes NO_FILL with reason "204", 500 becomes OTHER, and
    // a 200 with an unparsable body gives reason "200".
    server.enqueue(MockResponse().setResponseCode(204))
    server.enqueue(MockResponse().setResponseCode(500))
    server.enqueue(MockResponse().setBody("not json"))
    val noContent = auction().error
    assertEquals(ErrorCode.NO_FILL, noContent.errorCode)
    assertEquals("204", noContent.reason)
    assertEquals(ErrorCode.OTHER, auction().error.errorCode)
    assertEquals("200", auction().error.reason)

    // A payload without a base request fails with SDK_INTERNAL_ERROR before anything is sent,
    // since the server still counts only the three earlier requests.
    assertEquals(ErrorCode.SDK_INTERNAL_ERROR, auction(payload(server, """"pT":"x"""")).error.errorCode)
    assertEquals(3, server.requestCount)
    assertEquals(ErrorCode.OTHER, auction(RtbAdapterPayload(bidders = mapOf(), openRtbRequest = payload(server).openRtbRequest)).error.errorCode)
  }

  @Test
  fun aStoredBidIsInvalidOnceExpiredBelowTheThresholdOrForAnotherRenderer() {
    // A stored context built by hand: renderer ids ["unit"], price 1.0 and expiry one minute
    // ahead.
    val stored = WinningContext().apply {
      bidderPayload = RtbBidderPayload("n1", listOf("unit"))
      bidPrice = 1.0
      expiryMillis = System.currentTimeMillis() + 60_000
    }
    // A threshold equal to the price still passes, so the price only has to reach it.
    assertTrue(stored.isBidValid("unit", Adapter(1.0)))
    assertFalse(stored.isBidValid("other", Adapter(1.0)))
    assertFalse(stored.isBidValid("unit", Adapter(1.5)))
    // Once expiryMillis has passed, the bid is invalid even with a zero threshold.
    stored.expiryMillis = System.currentTimeMillis() - 1
    assertFalse(stored.isBidValid("unit", Adapter(0.0)))
    // isExpired follows deadlineMillis, not expiryMillis.
    stored.deadlineMillis = System.currentTimeMillis() - 1
    assertTrue(stored.isExpired())
  }
}
