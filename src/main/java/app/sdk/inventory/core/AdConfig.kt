package app.sdk.inventory.core

import app.ads.inventory.base.reporting.EventSink
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.PrivacySettings
import app.sdk.inventory.core.common.execution.AdCallback
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import javax.inject.Provider

/** The services the ad SDK hands to its units and adapters: privacy, device info, the task executor, the inventory config and the event sink. */
class AdConfig @JvmOverloads constructor(
  @JvmField val sdkInfo: PrivacySettings,
  @JvmField val appInfo: AdsDeviceInfo,
  @JvmField val taskExecutorService: AdCallback,
  @JvmField val inventoryConfigProvider: Provider<InventoryConfig?>,
  @JvmField val eventSink: EventSink? = null,
)
