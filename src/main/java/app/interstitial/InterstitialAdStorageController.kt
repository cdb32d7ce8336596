/*
 * Wraps adapters as interstitial results. An adapter that is not an InterstitialAd yields a result
 * holding null rather than failing. Timeouts are ignored.
 */
package app.interstitial

import app.sdk.inventory.core.adunits.adapters.InterstitialAd
import app.sdk.inventory.core.common.adapter.AdAdapter
import app.sdk.inventory.core.common.storage.AdStorageControllerBase
import app.sdk.inventory.core.common.storage.AdUnitResult

class InterstitialAdStorageController() : AdStorageControllerBase() {

    override fun createAdUnitResult(ad: AdAdapter?): AdUnitResult {
        return InterstitialAdUnitResult(ad as? InterstitialAd)
    }

    override fun onAdUnitTimeout(adAdapter: AdAdapter?, timeout: Long) {
        // no-op
    }
}
