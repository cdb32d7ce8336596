/*
 * Checks the OpenRTB JSON posted by the RTB path. RtbRequestBuilder fills the device, app, user,
 * regs, impression and ext sections from the SDK config, the privacy and device services,
 * telephony and shared preferences. RtbRequestMerger.buildMergedRequest then lays the payload's
 * base request (bR) over that result. The first test reads the body the MockWebServer received
 * from a full auction; the others call the builder and merger directly and parse the string they
 * return. Fields the base request sets, such as id, tmax, test, tagid, publisher id and
 * source.ext, appear with its values, while the rest come from the build.
 */
package app.rtb

import ads.rtb.bidrequest.DeviceInfoEnricher
import ads.rtb.bidrequest.RtbRequestBuilder
import ads.rtb.bidrequest.SdkConfig
import ads.rtb.size.AdSize
import androidx.preference.PreferenceManager
import app.ads.inventory.base.events.AdType
import app.inventory.sdk.core.auction.model.AuctionType
import app.rtb.RtbTestKit.adConfig
import app.rtb.RtbTestKit.bid
import app.rtb.RtbTestKit.bidResponse
import app.rtb.RtbTestKit.payload
import app.rtb.RtbTestKit.seat
import app.rtb.adapter.RtbCreativeLoader
import app.rtb.model.RtbRequestMerger
import app.sdk.inventory.api.services.AdsDeviceInfo
import android.telephony.TelephonyManager
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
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
import org.robolectric.Shadows.shadowOf

/** The bid request built from device, app, privacy and payload, with the S2S extras, merged with the payload's base request. */
@RunWith(RobolectricTestRunner::class)
class RtbBidRequestTest {
  private val context = RuntimeEnvironment.getApplication()
  private val server = MockWebServer()

  @Before
  fun wifi() = RtbTestKit.onWifi(context)

  @After
  fun stop() = server.shutdown()

  @Test
  fun theAuctionSendsTheBuiltRequestMergedWithTheBaseRequest() {
    // The operator code is sent as mccmnc "310-260", split after the three-digit country code.
    shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkOperator("310260")
    // These two preference values come out as user.ext.consent and regs.ext.us_privacy in the sent
    // request.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", "tc").putString("IABUSPrivacy_String", "1YNN").apply()
    server.enqueue(bidResponse(seat(bid(1.0))))

    // S2S auction type and one impression ext entry k=v; the sent imp.ext holds k next to the base
    // request's stored request id, so the merge keeps both.
    RtbCreativeLoader(RtbRequestMerger(adConfig())).getWinningContext(context, AdType.INTERSTITIAL, "n1", true, payload(server), adConfig(),
      AdSize(320, 480), "unit", AuctionType.S2S, mutableMapOf<String, Any>("k" to "v"), null)

    val sent = JSONObject(server.takeRequest().body.readUtf8())
    // id, tmax and test all carry the base request's values.
    assertEquals("base", sent.getString("id"))
    assertEquals(800, sent.getInt("tmax"))
    assertEquals(1, sent.getInt("test"))
    val device = sent.getJSONObject("device")
    // ifa and geo.country are the fixture Device's advertising id and country.
    assertEquals("ad-id", device.getString("ifa"))
    assertEquals("SI", device.getJSONObject("geo").getString("country"))
    assertEquals(0, device.getInt("dnt"))
    assertEquals("310-260", device.getString("mccmnc"))
    // OpenRTB connection type 2 is Wi-Fi, matching the network set in wifi().
    assertEquals(2, device.getInt("connectiontype"))
    val app = sent.getJSONObject("app")
    assertEquals("com.ixtenix.sabretooth", app.getString("bundle"))
    assertEquals("sabretooth.ixtenix.com", app.getString("domain"))
    assertEquals("Sabretooth", app.getString("name"))
    assertEquals("p1", app.getJSONObject("publisher").getString("id"))
    assertEquals("SamplePub", app.getJSONObject("publisher").getString("name"))
    // gdprconsents is keyed by network id, with 1 for the fixture's granted consent, and
    // installedapps lists the Device's buckets.
    val o7hb = sent.getJSONObject("ext").getJSONObject("o7hb")
    assertEquals(1, o7hb.getJSONObject("gdprconsents").getInt("n1"))
    assertEquals("bucket", o7hb.getJSONArray("installedapps").getString(0))
    val imp = sent.getJSONArray("imp").getJSONObject(0)
    assertEquals("base-tag", imp.getString("tagid"))
    // instl is 1 for an interstitial, and the banner takes its width from AdSize.
    assertEquals(1, imp.getInt("instl"))
    assertEquals(320, imp.getJSONObject("banner").getInt("w"))
    assertEquals("v", imp.getJSONObject("ext").getString("k"))
    assertEquals("s1", imp.getJSONObject("ext").getJSONObject("prebid").getJSONObject("storedrequest").getString("id"))
    // gdpr is 1 under the fixture's GDPR regulation.
    val regs = sent.getJSONObject("regs")
    assertEquals(1, regs.getJSONObject("ext").getInt("gdpr"))
    assertEquals("1YNN", regs.getJSONObject("ext").getString("us_privacy"))
    assertEquals(0, regs.getInt("coppa"))
    val user = sent.getJSONObject("user")
    // The fixture's user info gives gender "f" and 30, which are sent as "F" and yob 30.
    assertEquals("F", user.getString("gender"))
    assertEquals(30, user.getInt("yob"))
    assertEquals("tc", user.getJSONObject("ext").getString("consent"))
    assertEquals("Base", sent.getJSONObject("source").getJSONObject("ext").getString("omidpn"))
    assertEquals(1, sent.getJSONObject("source").getJSONObject("ext").getInt("schain"))
  }

  /**
   * Builds a request for a rewarded ad by default, with a single DeviceInfoEnricher over the same
   * config and bidders; the payload is returned as well because buildMergedRequest needs both.
   */
  private fun builder(fields: String, type: AdType = AdType.REWARDED, device: AdsDeviceInfo? = RtbTestKit.Device()): Pair<RtbRequestBuilder, com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload> {
    val payload = payload(server, fields)
    val config = SdkConfig(RtbTestKit.Privacy(), device, "n1", true, mutableMapOf(), null)
    return RtbRequestBuilder(true, config, context, payload, AdSize(320, 480), type, listOf(DeviceInfoEnricher(config, context, payload.bidders)), "unit", null) to payload
  }

  @Test
  fun withoutABaseRequestNothingIsBuiltAndABaseWithoutTestClearsTheTestFlag() {
    // Without a bR field there is no base, and buildMergedRequest returns null.
    val (noBase, noBasePayload) = builder(""""pT":"x"""")
    assertNull(RtbRequestMerger(adConfig()).buildMergedRequest(noBase, noBasePayload))

    // A base holding only tmax removes the test flag, keeps tmax 700 and leaves the built
    // impression otherwise intact.
    val (builder, payload) = builder(""""bR":{"tmax":700}""")
    val sent = JSONObject(RtbRequestMerger(adConfig()).buildMergedRequest(builder, payload)!!)
    assertFalse(sent.has("test"))
    assertEquals(700, sent.getInt("tmax"))
    val imp = sent.getJSONArray("imp").getJSONObject(0)
    // With no base tagid, the built tagid joins the app bundle, the ad type and the platform.
    assertEquals("com.ixtenix.sabretooth_rewarded_Android", imp.getString("tagid"))
    assertFalse(imp.has("banner"))
    // A rewarded impression carries video instead of a banner, and imp.ext is empty because no
    // extra entries were passed.
    assertEquals(320, imp.getJSONObject("video").getInt("w"))
    assertEquals(0, imp.getJSONObject("ext").length())
  }

  @Test
  fun withoutAdsInfoTheRequestIsBuiltAndTheNetworkCodeKeepsItsLeadingZero() {
    // With network code "026", the leading zero survives into "310-026".
    shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkOperator("310026")
    val (builder, payload) = builder(RtbTestKit.BASE_REQUEST, device = null)
    val device = JSONObject(RtbRequestMerger(adConfig()).buildMergedRequest(builder, payload)!!).getJSONObject("device")
    assertEquals("310-026", device.getString("mccmnc"))
    // With no device info the request is still built, and geo.country is left null.
    assertTrue(device.getJSONObject("geo").isNull("country"))
  }
}
