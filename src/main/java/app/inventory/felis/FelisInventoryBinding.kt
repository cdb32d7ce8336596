/*
 * Connects an ad inventory to the game engine. It loads and shows interstitial, rewarded and
 * banner ads, and reports loads, closes, banner size and banner clicks back to the engine as
 * string messages through EngineMessenger. Paid users get no interstitial loads and no banner
 * unless AasChecker.isEnabled returns true. A paid-status listener registered in init updates the
 * inventory and hides the banner when a user becomes paid. Banner visibility is kept in an atomic
 * flag that isBannerAdVisible reads, and the native-ad callbacks do nothing.
 */
package app.inventory.felis

import android.content.Context
import android.widget.RelativeLayout
import app.billing.BillingProxy
import analytics.Analytics
import app.felis.core.analytics.event.ads.RewardedAdCompletedEvent
import app.felis.core.config.ads.AasChecker
import app.log.Analytics as Breadcrumbs
import app.inventory.AdInventory
import app.core.logging.FelisLogger
import app.news.interstitial.InterstitialCrosspromoFactory
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.inventory.banner.Banner
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.MarkerFactory

/**
 * Felis implementation of the inventory module.
 */
internal class FelisInventoryBinding(
  private val inventory: AdInventory,
  private val bannerHostContainer: RelativeLayout,
  private val engineMessenger: EngineMessenger,
  private val billingBinding: BillingBinding,
  private val analytics: Analytics,
  interstitialCrosspromoFactory: InterstitialCrosspromoFactory,
  private val context: Context,
  override val selsaNix: InventoryBinding.SelsaNixBinding
) : InventoryBinding {
  private val logTag = "FelisInventoryBinding"
  private val marker = MarkerFactory.getMarker(logTag)
  /**
   * Set only by setBannerAdVisible, so true means a show was requested and allowed, not that the
   * banner has finished rendering.
   */
  private var bannerVisible = AtomicBoolean(false)

  /**
   * Needs a ready inventory and either a non-paid user or AasChecker allowing ads, so a paid user
   * with the check off gets false even when the inventory is ready.
   */
  override val isAdsEnabled: Boolean
    get() = inventory.isReady && (!billingBinding.isPaidUser || AasChecker.isEnabled(context))

  override val isBannerAdVisible: Boolean
    get() = bannerVisible.get()

  init {
    BillingProxy.instance.addOnPaidUserChangedListener(object : Billing.OnPaidUserChangedListener {
      override fun onPaidUserChanged(paidUser: Boolean) {
        inventory.setAdsEnabled(!paidUser || AasChecker.isEnabled(context))
        // Runs only when the user turns paid and paid users may not see ads; since paidUser is
        // true here, the engine always receives "false".
        if (paidUser && !AasChecker.isEnabled(context)) {
          setBannerAdVisible(false)
          engineMessenger.send("_OnAdsEnabled", (!paidUser).toString())
        }
      }
    })

    // The crosspromo factory is registered on the rewarded slot of the inventory, so it can supply
    // adapters there.
    inventory.rewarded.addFactory(interstitialCrosspromoFactory)
  }

  override fun onNativeAdHide(placementId: String, providerId: String, loadedRequestId: String?) {
  }

  override fun onNativeAdShow(placementId: String, providerId: String) {
  }

  override fun onNativeAdClick(placementId: String, providerId: String) {
  }

  override fun onNativeAdLoadFail(placementId: String, providerId: String, error: String) {
  }

  override fun startFetchingNativeAd(placementId: String, providerId: String) {
  }


  override fun loadInterstitialAd() {
    Breadcrumbs.leaveTaggedBreadcrumb(logTag, "loadInterstitialAd")
    // Uses the same paid-user gate as isAdsEnabled but without the readiness check; a blocked or
    // null interstitial sends no _OnInterstitialAdLoaded.
    if (!billingBinding.isPaidUser || AasChecker.isEnabled(context)) {
      inventory.interstitial?.load({ engineMessenger.sendMessage(methodName = "_OnInterstitialAdLoaded") })
    }
  }

  override fun loadRewardedAd() {
    Breadcrumbs.leaveTaggedBreadcrumb(logTag, "loadRewardedAd")
    // Rewarded loads are not gated by paid status; if getRewardedVideo returns null, nothing loads
    // and no message is sent.
    inventory.getRewardedVideo()?.load({ engineMessenger.sendMessage(methodName = "_OnRewardedAdLoaded") })
  }

  override fun setBannerAdPosition(position: Int) {
    // position indexes Banner.Position.values() in declaration order, and an index outside that
    // range throws ArrayIndexOutOfBoundsException.
    inventory.banner.setPosition(Banner.Position.values()[position])
  }

  override fun setBannerAdVisible(visible: Boolean) {
    FelisLogger.getLogger().info(marker, "setBannerAdVisible $visible")
    // A request to show from a paid user with AasChecker off falls through to the else branch, so
    // the banner is hidden and the flag is cleared.
    if (visible && (!billingBinding.isPaidUser || AasChecker.isEnabled(context))) {
      bannerVisible.set(true)
      inventory.banner.show(
          bannerHostContainer,
          {
            // The layout callback reports the banner size from its bounds; for example, top 100
            // and bottom 150 send a height of "50".
            engineMessenger.send("_SetBannerAdHeight", "${it.bottom - it.top}")
            engineMessenger.send("_SetBannerAdWidth", "${it.right - it.left}")
          },
          {
            engineMessenger.sendMessage(methodName = "_OnOfflineBannerAdClicked")
          }
      )
    } else {
      bannerVisible.set(false)
      inventory.banner.hide()
    }
  }

  override fun showInterstitialAd() {
    Breadcrumbs.leaveTaggedBreadcrumb(logTag, "showInterstitialAd")
    // With a null interstitial, no callback runs and no _OnInterstitialAdClosed is sent; an error
    // sends a cancel message before the close result.
    inventory.interstitial?.show(
        dismiss = { providerId, _ ->
          engineMessenger.send("_OnInterstitialAdClosed", InventoryResult("success", providerId).toJsonString())
        },
        error = { providerId ->
          engineMessenger.sendMessage(methodName = "_NativeDialogCancelled")
          engineMessenger.send("_OnInterstitialAdClosed", InventoryResult("error", providerId).toJsonString())
        }
    )
  }

  override fun showRewardedAd() {
    Breadcrumbs.leaveTaggedBreadcrumb(logTag, "showRewardedAd")
    // A successful close passes rewardEarned along and logs the completion event even when no
    // reward was earned, while an error always reports false.
    inventory.getRewardedVideo()?.show(
        dismiss = { providerId, rewardEarned ->
          engineMessenger.send("_OnRewardedAdClosed", InventoryResult("success", providerId, rewardEarned).toJsonString())
          analytics.logEvent(RewardedAdCompletedEvent())
        },
        error = { providerId ->
          engineMessenger.sendMessage(methodName = "_NativeDialogCancelled")
          engineMessenger.send("_OnRewardedAdClosed", InventoryResult("error", providerId, false).toJsonString())
        }
    )
  }
}
