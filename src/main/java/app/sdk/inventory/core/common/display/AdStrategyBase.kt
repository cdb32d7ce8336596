package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.storage.AdStorage
import app.sdk.inventory.core.common.storage.AdUnitResult
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/** Makes the display strategy that a unit's config names, over the unit's storage. */
abstract class AdStrategyBase<R : AdUnitResult>(protected val adStorageController: AdStorage<R>) {
  abstract fun getAdDisplayStrategy(unitConfig: NavidAdConfig.DisplayConfig?): AdDisplayStrategy?
}
