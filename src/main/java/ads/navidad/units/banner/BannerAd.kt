package ads.navidad.units.banner

import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.sdk.inventory.core.common.selection.AdSelectorBase
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager
import com.ixtenix.inventory.api.core.AdUnits
import java.beans.PropertyChangeSupport

/** The selector of an inline unit (banner, inline banner, MREC). */
class BannerAd(
  adAdapterRegistry: AdAdapterRegistry,
  adSelectorRegistry: AdSelectorRegistry,
  adStorageController: AdStorageController,
  taskExecutorService: AdCallback,
  appServices: AdConfig,
  o7AdsNavidadObserverManager: AdsObserverManager,
  componentRunningController: ComponentRunningController,
  propertyChangeSupport: PropertyChangeSupport,
  override val configAdUnit: AdUnits,
) : AdSelectorBase<BannerAdUnitResult>(
  adAdapterRegistry,
  adSelectorRegistry,
  adStorageController,
  taskExecutorService,
  appServices,
  o7AdsNavidadObserverManager,
  componentRunningController,
  propertyChangeSupport,
)
