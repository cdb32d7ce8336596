/*
 * Builds FelisInventoryBinding over the activity's cached inventory, a content container, and a
 * recording engine messenger, analytics and billing, then drives it as the engine would. It
 * compares the native messages sent back, in order. Loads and shows run on the main looper, so
 * each step is followed by idleMain before the next depends on it. The billing object lets a test
 * turn the user paid mid-run, after which the binding reports ads disabled, removes the banner and
 * fails further shows.
 */
package app.inventory.felis

import analytics.Analytics
import analytics.Event
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.ads.inventory.base.events.AdEvent
import app.billing.BillingProxy
import app.di.AppComponent
import app.felis.core.analytics.event.ads.RewardedAdCompletedEvent
import app.inventory.InventoryCache
import app.news.interstitial.InterstitialCrosspromoFactory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.navidad.idleMain
import com.ixtenix.inventory.navidad.testNavidad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The engine's ad control: loads and shows through the inventory and the SDK, with the results sent to the engine. */
@RunWith(RobolectricTestRunner::class)
class FelisInventoryBindingTest {
  private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  private val sent = mutableListOf<String>()
  private val logged = mutableListOf<Event>()
  private val billing = TestBilling()
  /**
   * Set as the activity's content so the views the binding adds for the banner sit in the
   * activity's layout.
   */
  private val container = RelativeLayout(activity).also { activity.setContentView(it) }

  /**
   * Lazy, so the setup runs on first use inside each test. BillingProxy and AppComponent are set
   * before getInventory builds the inventory the binding is given.
   */
  private val binding: FelisInventoryBinding by lazy {
    BillingProxy.instance = billing
    AppComponent.instance = AppComponent(Session()).apply {
      adService = testNavidad(activity, mutableListOf<AdEvent>(), "interstitial", "rewarded", "ttftv_banner")
    }
    FelisInventoryBinding(
      InventoryCache.getInventory(activity), container, Messenger(), billing, Tracker(), InterstitialCrosspromoFactory(Engine), activity, News)
  }

  @Test
  fun interstitialAndRewardedAreLoadedAndShownAndTheEngineIsTold() {
    // Ads start enabled while TestBilling reports an unpaid user.
    assertTrue(binding.isAdsEnabled)
    binding.loadInterstitialAd()
    binding.loadRewardedAd()
    idleMain()
    binding.showInterstitialAd()
    idleMain()
    binding.showRewardedAd()
    // Each close is sent as JSON with status and provider, the rewarded close adding rewardEarned.
    // Closing the rewarded ad starts a reload that sends a second _OnRewardedAdLoaded.
    idleMain()

    assertEquals(
      listOf(
        "NativeInterface._OnInterstitialAdLoaded()", "NativeInterface._OnRewardedAdLoaded()",
        """NativeInterface._OnInterstitialAdClosed({"status":"success","providerId":"StandInNetwork"})""",
        """NativeInterface._OnRewardedAdClosed({"status":"success","providerId":"StandInNetwork","rewardEarned":true})""",
        "NativeInterface._OnRewardedAdLoaded()"),
      sent)
    // Only the rewarded completion is tracked; the interstitial show adds no analytics event.
    assertTrue(logged.single() is RewardedAdCompletedEvent)
  }

  @Test
  fun bannerReportsItsSizeAndClicksAndGoesWhenTheUserPays() {
    // Showing the banner reports its height, 50, and then its width, 320, before any click.
    binding.setBannerAdPosition(0)
    binding.setBannerAdVisible(true)
    // The banner sits in a wrapper that is the container's first child; clicking the banner sends
    // _OnOfflineBannerAdClicked.
    idleMain()
    (container.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
    binding.loadInterstitialAd()
    idleMain()
    // Paying notifies the binding, which sends _OnAdsEnabled(false) and _NativeDialogCancelled and
    // removes the banner wrapper. The load after this sends no loaded message, and the show closes
    // with an error status.
    billing.pay()
    binding.loadInterstitialAd()
    binding.showInterstitialAd()
    idleMain()

    assertEquals(
      listOf(
        "NativeInterface._SetBannerAdHeight(50)", "NativeInterface._SetBannerAdWidth(320)", "NativeInterface._OnOfflineBannerAdClicked()",
        "NativeInterface._OnInterstitialAdLoaded()", "NativeInterface._OnAdsEnabled(false)", "NativeInterface._NativeDialogCancelled()",
        """NativeInterface._OnInterstitialAdClosed({"status":"error","providerId":""})"""),
      sent)
    assertEquals(0, container.childCount)
    assertFalse(binding.isAdsEnabled)
    // Both flags follow the paid state, and the container is left empty.
    assertFalse(binding.isBannerAdVisible)
  }

  /**
   * Records every message as object.method(data). Native messages go through the same path under
   * EngineMessenger.NATIVE_INTERFACE, which the expected strings show as NativeInterface.
   */
  private inner class Messenger : EngineMessenger {
    override fun sendMessage(objectName: String, methodName: String, data: String) {
      sent += "$objectName.$methodName($data)"
    }

    override fun sendNativeMessage(methodName: String, data: String) = sendMessage(EngineMessenger.NATIVE_INTERFACE, methodName, data)

    override fun startCollecting() {}
  }

  /**
   * Keeps only tracked events; raw JSON events, flushes and tracker ids are ignored.
   */
  private inner class Tracker : Analytics {
    override fun track(event: Event) {
      logged += event
    }

    override fun addEvent(json: String) {}

    override fun flushEvents() {}

    override fun getTrackerId(tracker: ExternalTrackerId): String? = null
  }

  /** Billing that answers unpaid until the test pays. */
  private class TestBilling : Billing, BillingBinding {
    private val listeners = mutableListOf<Billing.OnPaidUserChangedListener>()
    override var isPaidUser = false

    /**
     * The flag is set before listeners run, so a listener that reads isPaidUser during
     * onPaidUserChanged sees the paid state.
     */
    fun pay() {
      isPaidUser = true
      listeners.forEach { it.onPaidUserChanged(true) }
    }

    override fun addOnPaidUserChangedListener(listener: Billing.OnPaidUserChangedListener) {
      listeners += listener
    }

    override fun onActivityResume(activity: Activity, lifecycle: Lifecycle) {}

    override fun onActivityNewIntent(intent: Intent) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
  }

  /**
   * Needed only by InterstitialCrosspromoFactory; its methods do nothing and quitWithCustomAd
   * answers false.
   */
  private object Engine : EngineBinding {
    override var isUnityEngine = false

    override fun showSettingsActivity() {}

    override fun quitWithCustomAd() = false

    override fun pauseEngine() {}

    override fun resumeEngine() {}

    override fun sendEngineMessage(target: String, method: String, message: String) {}
  }

  /**
   * Satisfies the binding's news dependency; no test here opens or dismisses news.
   */
  private object News : InventoryBinding.SelsaNixBinding {
    override fun dismissNews() {}

    override fun initNews() {}

    override fun onBackPressed() {}

    override fun openAutoNews() {}

    override fun openManualNews() {}

    override fun openManualNewsOnPlacement(placement: String) {}
  }
}
