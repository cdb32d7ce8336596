/*
 * Shared fixtures for the RTB tests: privacy and device services with fixed answers, an AdConfig
 * that runs work on the calling thread, an RtbAdapterPayload parsed from short-keyed JSON whose
 * bid and tracking URLs point at a MockWebServer, and string builders for OpenRTB bid responses.
 * bid(), seat() and bidResponse() nest by plain string concatenation, so what goes in must already
 * be valid JSON fragments. Events turns adapter callbacks into strings for order assertions.
 */
package app.rtb

import ads.common.settings.privacy.ConsentStatus
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import ads.common.settings.privacy.PrivacyRegulation
import app.ads.core.adapter.AdapterProxyCallback
import app.ads.sdk.api.display.errors.CreativeLoadError
import app.ads.sdk.api.display.errors.CreativeRenderError
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.PrivacySettings
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkInfo

/** Fixtures of the RTB tests: the host's privacy and device services, a payload aimed at a MockWebServer, and bid responses. */
object RtbTestKit {
  /** Puts the device on Wi-Fi; Robolectric's default network has no type name, which no device reports. */
  fun onWifi(context: Context) {
    val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
    // The factory sets no type name either, so it is written through reflection into the private
    // field.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
  }

  /** Runs every task at once on the calling thread. */
  fun direct() = AdCallback(CoroutineScope(Dispatchers.Unconfined), Dispatchers.Unconfined)

  /**
   * Defaults to GDPR, grants consent for every network and reports user info with 30 and "f",
   * which the request tests find as yob 30 and gender "F".
   */
  class Privacy(private val regulation: PrivacyRegulation = PrivacyRegulation.GDPR) : PrivacySettings {
    override fun canUseAdvertisingId() = true
    override fun getRegulation() = regulation
    override fun getConsentStatus(networkId: String?) = ConsentStatus(true)
    override fun getUserInfo(networkId: String?) = PrivacySettings.UserInfo(null, 30, "f")
  }

  class Device : AdsDeviceInfo {
    override val advertisingId = "ad-id"
    override val country = "SI"
    override val buckets = listOf("bucket")
    override val deviceId = "device"
    override val isAvailable = true
  }

  fun adConfig() = AdConfig(Privacy(), Device(), direct(), { null })

  /**
   * A bare "bR": fragment without outer braces; payloadJson splices it in after the bidders.
   */
  const val BASE_REQUEST = """"bR":{"id":"base","tmax":800,"test":1,"imp":[{"tagid":"base-tag","ext":{"prebid":{"storedrequest":{"id":"s1"}}}}],"app":{"publisher":{"id":"p1"}},"source":{"ext":{"omidpn":"Base","schain":1}}}"""

  /**
   * The !! makes a payload that fails to parse stop the test at once.
   */
  fun payload(server: MockWebServer, fields: String = BASE_REQUEST): RtbAdapterPayload =
    JsonMapper.mapper.fromJsonString(RtbAdapterPayload::class.java, payloadJson(server, fields))!!

  /**
   * The tracker defaults to the same server. bCs lists only bidder b1, for network n1 and renderer
   * "unit", which is what makes b1 bids usable and "unknown" ones not. fields is spliced raw after
   * a comma and must be complete key-value JSON, such as "pT":"x".
   */
  fun payloadJson(server: MockWebServer, fields: String = BASE_REQUEST, tracker: MockWebServer = server) =
    """{"t":true,"rSU":"${server.url("/bid")}","vPs":300,"kvtT":0.5,"omE":true,"aDS":true,"rHANU":"${tracker.url("/track")}",
       "bCs":{"b1":{"networkId":"n1","rendererIds":["unit"]}},$fields}"""

  /**
   * The price shapes the ids: bid(1.25) gives id "bid-1.25" and hb_cache_id "cache-1.25". A null
   * bidder drops the whole ext with its targeting, and a null adm, nurl or exp omits that field.
   * adm and nurl are inserted without escaping, and impid is always "1".
   */
  fun bid(price: Double, bidder: String? = "b1", adm: String? = "<div>ad</div>", nurl: String? = null, exp: Int? = 60): String {
    val targeting = bidder?.let { ""","ext":{"origbidcur":"USD","prebid":{"type":"banner","targeting":{"hb_bidder":"$it","hb_cache_id":"cache-$price"},"impressions":["i1"]}}""" } ?: ""
    return """{"id":"bid-$price","impid":"1","price":$price,"crid":"cr","cid":"ca","api":7""" +
      (adm?.let { ""","adm":"$it"""" } ?: "") + (nurl?.let { ""","nurl":"$it"""" } ?: "") + (exp?.let { ""","exp":$it""" } ?: "") + targeting + "}"
  }

  /**
   * seat() with no arguments gives an empty bid array.
   */
  fun seat(vararg bids: String) = """{"seat":"s","bid":[${bids.joinToString(",")}]}"""

  fun bidResponse(vararg seats: String) = MockResponse().setBody("""{"id":"auction","cur":"USD","seatbid":[${seats.joinToString(",")}]}""")

  /** Writes down what an adapter tells the mediation. */
  class Events : AdapterProxyCallback {
    val seen = mutableListOf<String>()
    override fun onLoadSuccess() { seen += "loaded" }
    override fun onLoadFailed(error: CreativeLoadError) { seen += "load failed ${error.errorCode} ${error.message}" }
    override fun onShowStarted() { seen += "show" }
    override fun onShowSuccess() { seen += "shown" }
    override fun onShowFailed(error: CreativeRenderError) { seen += "show failed ${error.errorCode}" }
    override fun onClicked() { seen += "clicked" }
    override fun onClosed() { seen += "closed" }
    override fun onCompleted() { seen += "completed" }
  }
}
