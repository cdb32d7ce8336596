/*
 * Exposes every ad format a screen can request from one object, some as properties and some
 * through getters. It also carries a readiness flag and setAdsEnabled. Callers reach it through
 * InventoryCache.getInventory rather than constructing it.
 */
package app.inventory

import ads.base.rewarded.RewardedAd
import app.inventory.fullscreen.FullScreenInterstitialInventory
import app.ads.fullscreen.FullScreenAd
import app.ads.mrec.MediumRectangleAd
import app.inventory.rewarded.FullScreenRewardedInventory
import com.ixtenix.felis.inventory.FullScreenInventory
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.nat.NativeInventory

interface AdInventory {

    /**
     * Empty nested type; AdInventorySet implements it.
     */
    interface Holder

    val interstitial: FullScreenAd

    val isReady: Boolean

    val banner: Banner

    fun getAdjustableBanner(): AdjustableBanner

    fun getMediumRectangle(): MediumRectangleAd

    val rewarded: RewardedAd

    fun getRewardedVideo(): FullScreenRewardedInventory

    fun getNativeInventory(): NativeInventory

    fun getAppOpen(): FullScreenInterstitialInventory

    fun setAdsEnabled(enabled: Boolean)

    /** The promo-news unit; SelsaNixPlugin uses it when it is available. */
    fun newsInventory(): FullScreenInventory
}
