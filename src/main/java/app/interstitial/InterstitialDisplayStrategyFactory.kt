/*
 * Chooses the interstitial display strategy from a unit's display config. Only BEST_RANK is
 * supported, and it gets a new strategy over this factory's storage on every call.
 */
package app.interstitial

import app.sdk.inventory.core.common.display.AdDisplayStrategy
import app.sdk.inventory.core.common.display.AdStrategyBase
import ads.navidad.logging.NavidadLogger
import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategies
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

class InterstitialDisplayStrategyFactory(adStorageController: InterstitialAdStorage) :
    AdStrategyBase<InterstitialAdUnitResult>(adStorageController) {

    override fun getAdDisplayStrategy(unitConfig: NavidAdConfig.DisplayConfig?): AdDisplayStrategy? {
        // A null config, a missing strategy name, or any name not resolving to BEST_RANK all take
        // the else branch, which logs a warning and returns null.
        return when (unitConfig?.displayStrategy?.let { AdDisplayStrategies.fromName(it) }) {
            AdDisplayStrategies.BEST_RANK -> {
                InterstitialBestRankStrategy(adStorageController)
            }
            else -> {
                NavidadLogger.getLogger().warn("No display strategy received for interstitial ad type.")
                null
            }
        }
    }
}
