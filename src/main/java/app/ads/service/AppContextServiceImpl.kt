package app.ads.service

import android.content.Context
import app.sdk.inventory.api.services.AdsDeviceInfo
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import environment.EnvironmentInfo
import kotlinx.coroutines.runBlocking
import remoteconfig.InstalledApps

/**
 * The device as the ad SDK sees it, read at each call: the advertising id unless tracking is limited,
 * the country of the device's locale, which of the remote config's app packages are installed, the
 * install's id, and whether the device is online. The SDK reads it off the main thread.
 */
class AppContextServiceImpl(
  private val context: Context,
  private val connectivityObserver: ConnectivityObserver,
  private val installedApps: InstalledApps,
  private val environmentInfo: EnvironmentInfo,
  private val compliance: Compliance,
  private val config: Config,
  billing: Billing,
) : AdsDeviceInfo {
  override val advertisingId: String?
    get() = runBlocking { compliance.getConsentState().getAdvertisingIdInfo() }?.takeUnless { it.isLimitAdTrackingEnabled }?.advertisingId

  override val country: String?
    get() = context.resources.configuration.locales[0].country.ifEmpty { null }

  override val buckets: List<String>
    get() = installedApps.findInstalled(config.getAppPackages().orEmpty())

  override val deviceId: String?
    get() = environmentInfo.uid()

  override val isAvailable: Boolean
    get() = connectivityObserver.isConnected()
}
