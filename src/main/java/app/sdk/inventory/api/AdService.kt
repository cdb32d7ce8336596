package app.sdk.inventory.api

import ads.base.rewarded.RewardedAd
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.sdk.inventory.api.services.AdProviderService
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.AnalyticsService
import app.sdk.inventory.api.services.PrivacySettings
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.Job

/**
 * The mediation SDK: set up once by [init], then loads and shows the ad units for an activity.
 * Loads report through [AdShowCallback], shows through [AdDisplayCallback]. Adapter factories
 * added through [RewardedAd.addFactory] serve every unit.
 */
interface AdService : RewardedAd {
  fun init(
    context: Context,
    networkingService: NetworkingService,
    legislationService: PrivacySettings,
    analyticsService: AnalyticsService,
    appContextService: AdsDeviceInfo,
    adProviderService: AdProviderService,
  )

  /** Fetches the inventory config from [url] and serves it to the units; loads wait for it. */
  fun loadInventoryConfig(url: String): Job

  /** Whether the inventory config has this unit. */
  fun isUnitEnabled(adUnits: AdUnits): Boolean

  fun loadInterstitial(activity: Activity, listener: AdShowCallback)

  fun showInterstitial(activity: Activity, listener: AdDisplayCallback)

  fun loadTtftvInterstitial(activity: Activity, listener: AdShowCallback)

  fun showTtftvInterstitial(activity: Activity, listener: AdDisplayCallback)

  fun loadRewarded(activity: Activity, listener: AdShowCallback)

  fun showRewarded(activity: Activity, listener: AdDisplayCallback)

  fun loadSplash(activity: Activity, listener: AdShowCallback)

  fun showSplash(activity: Activity, listener: AdDisplayCallback)

  fun loadNews(activity: Activity, listener: AdShowCallback)

  fun showNews(activity: Activity, listener: AdDisplayCallback)

  fun loadMrec(activity: Activity, listener: AdShowCallback)

  fun showMrec(activity: Activity, container: ViewGroup, listener: AdDisplayCallback)

  fun loadBanner(activity: Activity, adUnits: AdUnits, listener: AdShowCallback)

  fun showBanner(activity: Activity, adUnits: AdUnits, container: ViewGroup, listener: AdDisplayCallback)
}
