/*
 * Exercises how SelsaNixPlugin routes news calls. With only an interstitial unit configured, every
 * call reaches the Legacy recorder. With an auto_news unit, auto news is fetched from a
 * MockWebServer, shown through the inventory by the cross-promo factory and reported to the
 * engine, while manual news still goes to Legacy. Messenger, Legacy and Engine all append to one
 * heard list, so assertions check the order across all three. plugin() installs a fresh
 * AppComponent with the test inventory and must run before the plugin is used.
 */
package app.selsanix

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ads.inventory.base.events.AdEvent
import app.di.AppComponent
import app.inventory.InventoryCache
import app.news.interstitial.InterstitialCrosspromoFactory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.navidad.idleMain
import com.ixtenix.inventory.navidad.testNavidad
import com.ixtenix.promo.news.NewsPlugin
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Promo news: SelsaNixPlugin routes to the inventory's news unit, run by the cross-promo adapter, or to the legacy manager. */
@RunWith(RobolectricTestRunner::class)
class SelsaNixPluginTest {
  private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  private val heard = mutableListOf<String>()
  private val events = mutableListOf<AdEvent>()

  /**
   * Puts a test inventory with the given unit ids and network into a new AppComponent, with the
   * cross-promo factory bound to Engine so pause and resume land in heard.
   */
  private fun plugin(vararg units: String, network: String? = null): SelsaNixPlugin {
    AppComponent.instance = AppComponent(Session()).apply {
      adService = testNavidad(activity, events, *units, network = network).apply { addFactory(InterstitialCrosspromoFactory(Engine())) }
    }
    return SelsaNixPlugin(Messenger(), Legacy(), InventoryCache.getInventory(activity))
  }

  @Test
  fun newsGoesToTheLegacyManagerWithoutTheNewsUnit() {
    val plugin = plugin("interstitial")
    plugin.initNews()
    plugin.openAutoNews()
    plugin.notifyFirstRoomSceneLoaded()

    assertEquals(listOf("legacy initNews", "legacy openAutoNews", "legacy notifyFirstRoomSceneLoaded"), heard)
  }

  @Test
  fun autoNewsIsFetchedAndShownThroughTheInventoryWhileManualNewsStaysLegacy() {
    val server = MockWebServer().apply { enqueue(MockResponse().setBody("""{"title":"Felis Racing","link":"https://example.com/felis"}""")) }
    // The default URL is a static field, so it stays set after this test.
    NewsPlugin.defaultInterstitialUrl = server.url("/promo").toString()
    val plugin = plugin("auto_news", network = "Outfit7")

    plugin.initNews()
    // The fetch finishes off the main thread, so the main looper is idled every 10 ms, at most 200
    // times, until the engine hears that the news is ready.
    repeat(200) { if ("engine SelsaNixPlugin.SetNewsReady(true)" !in heard) { idleMain(); Thread.sleep(10) } }
    plugin.openAutoNews()
    idleMain()
    // The newest child of the content view is the shown news: child 0 holds the title and child 1
    // is clicked.
    val shown = activity.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) as ViewGroup }
    assertEquals("Felis Racing", (shown.getChildAt(0) as TextView).text)
    shown.getChildAt(1).performClick()
    idleMain()
    plugin.openManualNews()
    server.shutdown()

    assertEquals("/promo", server.takeRequest().path)
    assertEquals(
      listOf("legacy initNews", "engine SelsaNixPlugin.SetNewsReady(true)", "paused", "engine SelsaNixPlugin.SetNewsReady(false)", "resumed", "legacy openManualNews"),
      heard)
    assertEquals(listOf("ad-show", "ad-shown", "ad-dismissed"), events.map { it.eventType }.takeLast(3))
  }

  private inner class Messenger : EngineMessenger {
    override fun sendMessage(objectName: String, methodName: String, data: String) {
      heard += "engine $objectName.$methodName($data)"
    }

    /**
     * Native messages are recorded under NATIVE_INTERFACE through the same path as the others.
     */
    override fun sendNativeMessage(methodName: String, data: String) = sendMessage(EngineMessenger.NATIVE_INTERFACE, methodName, data)

    override fun startCollecting() {}
  }

  private inner class Legacy : LegacySelsaNix {
    override fun dismissNews() { heard += "legacy dismissNews" }
    override fun initNews() { heard += "legacy initNews" }
    override fun onBackPressed() { heard += "legacy onBackPressed" }
    override fun openAutoNews() { heard += "legacy openAutoNews" }
    override fun openManualNews() { heard += "legacy openManualNews" }
    override fun openManualNewsOnPlacement(placement: String) { heard += "legacy openManualNewsOnPlacement" }
    override fun notifyFirstRoomSceneLoaded() { heard += "legacy notifyFirstRoomSceneLoaded" }
  }

  private inner class Engine : EngineBinding {
    override var isUnityEngine = true
    override fun showSettingsActivity() {}
    override fun quitWithCustomAd() = false
    override fun pauseEngine() { heard += "paused" }
    override fun resumeEngine() { heard += "resumed" }
    override fun sendEngineMessage(target: String, method: String, message: String) {}
  }
}
