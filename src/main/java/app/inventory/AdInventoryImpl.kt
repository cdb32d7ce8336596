/*
 * Owns one activity's ad units, all created with the binding over one session: two interstitials,
 * a rewarded video, news, two session banners, a medium rectangle and a splash. The interstitial
 * getter asks the session's ad service on every read, so the choice can change once the service
 * arrives. isReady only tells whether that service exists yet.
 */
package app.inventory

import ads.base.rewarded.RewardedAd
import app.ads.fullscreen.FullScreenAd
import app.ads.mrec.MediumRectangleAd
import app.ads.service.InventorySession
import app.inventory.fullscreen.FullScreenInterstitialInventory
import app.inventory.rewarded.FullScreenRewardedInventory
import com.ixtenix.felis.inventory.FullScreenInventory
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.banner.InventoryBanner
import com.ixtenix.felis.inventory.fullscreen.interstitial.LegacyInterstitial
import com.ixtenix.felis.inventory.fullscreen.rewarded.LegacyRewarded
import com.ixtenix.felis.inventory.interstitial.TtfTvInterstitial
import com.ixtenix.felis.inventory.nat.NativeInventory
import com.ixtenix.felis.inventory.news.AutoNews
import com.ixtenix.felis.inventory.splash.SplashAdImpl
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.Dispatchers

/**
 * An activity's ad units. The interstitial is the TtfTv one when the inventory config has its unit,
 * else the legacy one; the app-open ad is the interstitial.
 */
internal class AdInventoryImpl(private val session: InventorySession) : AdInventory {
  private val legacyInterstitial = LegacyInterstitial()
  private val ttftvInterstitial = TtfTvInterstitial()
  private val rewardedVideo = LegacyRewarded()
  private val news = AutoNews()
  private val bannerUnit = InventoryBanner(session, AdUnits.TTFTV_BANNER)
  private val inlineBanner = InventoryBanner(session, AdUnits.TTFTV_INLINE_BANNER)
  private val mediumRectangle = MediumRectangleAd(session.scope, Dispatchers.Main, session.adService, session.activity)
  val splash = SplashAdImpl()

  /**
   * Only these five full-screen units follow setAdsEnabled; the banners and the medium rectangle
   * do not, and a new full-screen unit must be listed here to be switched with them.
   */
  val units: List<FullScreenInventoryBase> = listOf(legacyInterstitial, ttftvInterstitial, rewardedVideo, splash, news)

  /**
   * A null adService also gives the legacy unit, since adService?.isUnitEnabled then yields null
   * and null == true is false.
   */
  override val interstitial: FullScreenAd
    get() = if (session.adService?.isUnitEnabled(AdUnits.TTFTV_INTERSTITIAL) == true) ttftvInterstitial else legacyInterstitial

  override val isReady: Boolean
    get() = session.adService != null

  override val banner: Banner = bannerUnit

  /**
   * The lambda hands each factory to the ad service; while adService is null the factory is
   * dropped, not kept for later.
   */
  override val rewarded = RewardedAd { session.adService?.addFactory(it) }

  override fun getAdjustableBanner(): AdjustableBanner = inlineBanner

  override fun getMediumRectangle() = mediumRectangle

  override fun getRewardedVideo(): FullScreenRewardedInventory = rewardedVideo

  /**
   * Each call returns a new NativeInventory that has only the interface's default members.
   */
  override fun getNativeInventory(): NativeInventory = object : NativeInventory {}

  /**
   * Each call wraps the interstitial chosen at that moment; a later switch of the choice does not
   * reach an AppOpen already handed out.
   */
  override fun getAppOpen(): FullScreenInterstitialInventory = AppOpen(interstitial)

  override fun setAdsEnabled(enabled: Boolean) = units.forEach { it.enabled = enabled }

  override fun newsInventory(): FullScreenInventory = news

  private class AppOpen(interstitial: FullScreenInventory) : FullScreenInterstitialInventory, FullScreenInventory by interstitial

  /** Joins a unit to the session it is told of. */
  class UnitListener(private val unit: FullScreenInventoryBase) : SessionListener, FullScreenInventory by unit {
    override fun onSessionCreated(inventorySession: app.ads.service.InventorySession) = unit.attach(inventorySession)
  }
}
