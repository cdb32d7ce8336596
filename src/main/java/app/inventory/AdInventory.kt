package app.inventory

import ads.base.rewarded.RewardedAd
import app.inventory.fullscreen.FullScreenInterstitialInventory
import app.ads.fullscreen.FullScreenAd
import app.inventory.mrec.MediumRectangleAd
import app.inventory.rewarded.FullScreenRewardedInventory
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.nat.NativeInventory

/**
 * Obtained per activity through InventoryCache.getInventory, from that activity's session.
 */
interface AdInventory {

    interface Holder

    fun getInterstitial(): FullScreenAd

    fun isReady(): Boolean

    fun getBanner(): Banner

    fun getAdjustableBanner(): AdjustableBanner

    fun getMediumRectangle(): MediumRectangleAd

    fun getRewarded(): RewardedAd

    /**
     * Returns a different type from getRewarded; the two aren't interchangeable.
     */
    fun getRewardedVideo(): FullScreenRewardedInventory

    fun getNativeInventory(): NativeInventory

    fun getAppOpen(): FullScreenInterstitialInventory

    fun setAdsEnabled(enabled: Boolean)
}
