/*
 * Declares the ad calls that the engine makes into the app. These are native ad events keyed by
 * placement and provider, loading and showing of interstitial and rewarded ads, banner position
 * and visibility, and the nested cross-promo news binding.
 */
package com.ixtenix.engine.inventory

/** Ads as the engine drives them. */
interface InventoryBinding {

    val selsaNix: SelsaNixBinding

    val isAdsEnabled: Boolean

    val isBannerAdVisible: Boolean

    /**
     * loadedRequestId is nullable, so a hide may come with no loaded request to name.
     */
    fun onNativeAdHide(placementId: String, providerId: String, loadedRequestId: String?)

    fun onNativeAdShow(placementId: String, providerId: String)

    fun onNativeAdClick(placementId: String, providerId: String)

    fun onNativeAdLoadFail(placementId: String, providerId: String, error: String)

    fun startFetchingNativeAd(placementId: String, providerId: String)

    fun loadInterstitialAd()

    fun showInterstitialAd()

    fun loadRewardedAd()

    fun showRewardedAd()

    fun setBannerAdPosition(position: Int)

    fun setBannerAdVisible(visible: Boolean)

    /** Cross-promo news as the engine drives it. */
    interface SelsaNixBinding {

        fun dismissNews()

        fun initNews()

        fun onBackPressed()

        fun openAutoNews()

        fun openManualNews()

        fun openManualNewsOnPlacement(placement: String)

        /** The engine has loaded its first room scene. */
        fun notifyFirstRoomSceneLoaded() {}
    }
}
