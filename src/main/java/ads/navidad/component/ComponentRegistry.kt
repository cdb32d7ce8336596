package ads.navidad.component

import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager

/** The mediation SDK's shared components, from which each unit's selector, storage and display are built. */
class ComponentRegistry(
  val adConfig: AdConfig,
  val adAdapterRegistry: AdAdapterRegistry,
  val adSelectorRegistry: AdSelectorRegistry,
  val observerManager: AdsObserverManager,
  val componentRunningController: ComponentRunningController,
)
