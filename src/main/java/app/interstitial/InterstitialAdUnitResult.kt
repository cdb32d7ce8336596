/*
 * Interstitial result wrapper whose ad may be null.
 */
package app.interstitial

import app.sdk.inventory.core.adunits.adapters.InterstitialAd
import app.sdk.inventory.core.common.storage.AdUnitResultWrapper

class InterstitialAdUnitResult(ad : InterstitialAd?) : AdUnitResultWrapper<InterstitialAd>(ad) {
}
