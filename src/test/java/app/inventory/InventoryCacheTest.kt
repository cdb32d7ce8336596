/*
 * Builds the per-activity inventory from InventoryCache over an ad service made by testNavidad
 * with chosen unit names, then drives its units on the Robolectric main looper and records every
 * callback as a string in heard. Pacing reaches the units as a remote config update on the
 * application component's networking config; it is served before the inventory is built and reset
 * after each test. idleMain runs the posted work between steps, so heard follows the order in
 * which loads and shows complete.
 */
package app.inventory

import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.ads.inventory.base.events.AdEvent
import app.di.AppComponent
import app.di.factory.ApplicationComponent
import app.di.factory.ComponentProvider
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdsConfig
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import com.ixtenix.felis.inventory.fullscreen.interstitial.LegacyInterstitial
import com.ixtenix.felis.inventory.interstitial.TtfTvInterstitial
import com.ixtenix.inventory.navidad.idleMain
import com.ixtenix.inventory.navidad.testNavidad
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import remoteconfig.data.RemoteConfig

/** The per-activity inventory session and its units: pacing, reload on trigger events, splash, MREC. */
@RunWith(RobolectricTestRunner::class)
class InventoryCacheTest {
  private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  private val session = Session()
  private val heard = mutableListOf<String>()

  private fun inventory(vararg units: String): AdInventory {
    // Sets the component before asking the cache, so the inventory is built over this ad service
    // and this session, whose scene the tests inspect.
    AppComponent.instance = AppComponent(session).apply { adService = testNavidad(activity, mutableListOf<AdEvent>(), *units) }
    return InventoryCache.getInventory(activity)
  }

  /**
   * Dismissals record the provider and the reward flag; errors put the provider in quotes, which
   * the expected lists match as ''.
   */
  private fun showOf(name: String, unit: com.ixtenix.felis.inventory.FullScreenInventory) =
    unit.show({ provider, reward -> heard += "$name dismissed $provider $reward" }, { provider -> heard += "$name error '$provider'" })

  /** The units' pacing, served as the remote config arrives. */
  private fun servePacing(ads: AdsConfig?) =
    ((RuntimeEnvironment.getApplication() as ComponentProvider).component as ApplicationComponent).networking.config.update(RemoteConfig(ads = ads))

  @After
  fun tearDown() {
    // Clears pacing so limits served by one test do not apply to the next.
    servePacing(null)
  }

  @Test
  fun activityKeepsOneInventoryWhoseInterstitialLoadsShowsAndHoldsASecondShowBack() {
    servePacing(AdsConfig(interstitial = AdsConfig.Interstitial(minIntervalMillis = 60_000)))
    val inventory = inventory("interstitial")
    // A second lookup for the same activity returns the same inventory.
    assertSame(inventory, InventoryCache.getInventory(activity))
    val interstitial = inventory.interstitial
    assertTrue(interstitial is LegacyInterstitial)

    interstitial.load { heard += "loaded" }
    idleMain()
    showOf("interstitial", interstitial)
    idleMain()
    // A successful show moves the session into the Interstitial scene.
    assertEquals(Session.Scene.Interstitial, session.getCurrentScene())
    interstitial.load { heard += "loaded" }
    idleMain()
    // With a 60 000 ms minimum interval and no looper time passed since the first show, this show
    // fails even though the reload succeeded.
    showOf("interstitial", interstitial)
    idleMain()

    assertEquals(listOf("loaded", "interstitial dismissed StandInNetwork true", "loaded", "interstitial error ''"), heard)
  }

  @Test
  fun ttftvInterstitialWaitsForTheSessionDelayAndRewardedReloadsAfterItsShow() {
    // A 60 000 ms session delay holds the ttftv interstitial back; the rewarded unit gets no
    // pacing.
    servePacing(AdsConfig(interstitial = AdsConfig.Interstitial(sessionDelayMillis = 60_000)))
    val inventory = inventory("ttftv_interstitial", "rewarded")
    val ttftv = inventory.interstitial
    assertTrue(ttftv is TtfTvInterstitial)
    val rewarded = inventory.getRewardedVideo()

    ttftv.load { heard += "ttftv loaded" }
    rewarded.load { heard += "rewarded loaded" }
    idleMain()
    // Fails because the session is younger than the delay, while the rewarded show below succeeds.
    showOf("ttftv", ttftv)
    showOf("rewarded", rewarded)
    // Closing the rewarded ad starts a reload, and the original load callback fires again, giving
    // the last rewarded loaded.
    idleMain()

    assertEquals(
      listOf("ttftv loaded", "rewarded loaded", "ttftv error ''", "rewarded dismissed StandInNetwork true", "rewarded loaded"),
      heard)
  }

  @Test
  fun failedLoadIsRetriedAfterTheRetryDelay() {
    // No units are configured, so this load fails and its callback is not called.
    val interstitial = inventory().interstitial
    interstitial.load { heard += "loaded" }
    idleMain()
    // Swapped in before the retry fires, so the retry loads over a service that has an
    // interstitial.
    AppComponent.instance.adService = testNavidad(activity, mutableListOf(), "interstitial")
    // One millisecond short of RETRY_MILLIS the retry has not run; the next millisecond reaches it
    // and idleMain lets the load finish.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FullScreenInventoryBase.RETRY_MILLIS - 1))
    assertEquals(emptyList<String>(), heard)
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
    idleMain()

    assertEquals(listOf("loaded"), heard)
  }

  @Test
  fun splashAndMrecRunThroughTheSdkAndDisabledAdsShowNothing() {
    val inventory = inventory("splash", "mrec", "interstitial")
    // The splash unit comes from InventoryComponents rather than from the inventory, and its load
    // must finish before show.
    val splash = InventoryComponents.get(activity).splashAd()
    splash.load()
    idleMain()
    splash.show(shownCallback = { heard += "splash shown" }, failedCallback = { heard += "splash failed" })
    val container = FrameLayout(activity)
    inventory.getMediumRectangle().load({ heard += "mrec loaded" }, { heard += "mrec failed" })
    idleMain()
    inventory.getMediumRectangle().show(container) { heard += "mrec clicked" }
    idleMain()
    // The mrec view is the container's first child; clicking it reaches the click callback given
    // to show.
    container.getChildAt(0).performClick()

    // With ads disabled, the load callback is never called and the show reports an error.
    inventory.setAdsEnabled(false)
    inventory.interstitial.load { heard += "loaded while disabled" }
    idleMain()
    showOf("disabled", inventory.interstitial)
    idleMain()

    assertEquals(listOf("splash shown", "mrec loaded", "mrec clicked", "disabled error ''"), heard)
  }
}
