package app.di.factory

import android.content.Context
import app.ads.service.AdServiceFactory
import app.ads.service.NetworkingServiceImpl
import app.auth.AuthenticationHolder
import app.auth.StandInAuthentication
import app.billing.BillingProxy
import app.billing.StandInBilling
import app.core.di.CoreComponent
import app.di.AppComponent
import app.inventory.EnumSwitchMaps
import app.log.Analytics
import app.log.bugsnag.BugsnagReporter
import app.plugins.PluginLoader
import app.session.config.AccountManagerImpl
import app.session.config.CountryManagerImpl
import app.session.config.PushNotificationsImpl
import app.session.config.ServiceBundle
import app.zenvario.ZenvaRioProxy
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.felis.core.networking.NetworkingComponent
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdsConfig
import com.ixtenix.legacy.ui.obstructions.DisplayObstructionsHelper
import com.ixtenix.platform.core.AppServices
import com.ixtenix.promo.news.NewsPlugin
import com.ixtenix.sabretooth.SabretoothApplication
import kotlinx.coroutines.Dispatchers
import remoteconfig.InstalledApps

/**
 * The application-wide graph: holds the application context and sets up the app-wide services
 * that the activities read statically (after AppServices.init): store billing and sign-in, the
 * error reporters, the plug-ins, the networking with the remote config (fetched when the session
 * starts) and the heartbeat, and the ad SDK: its inventory config and the promo news come, from the session's
 * start, from the URLs the "FelisCore" preferences name, and its units' pacing from each remote config.
 */
class ApplicationComponent(override val context: Context) : ApplicationInjector {
  lateinit var networking: NetworkingComponent
    private set

  override fun injectApplication(instance: SabretoothApplication) {
    BillingProxy.instance = StandInBilling()
    AuthenticationHolder.authentication = StandInAuthentication()
    Analytics.reporters = listOf(BugsnagReporter().apply { load(context) })
    PluginLoader.loadAll(context)
    ComplianceImpl.load(context)
    val services = ServiceBundle(
      CountryManagerImpl(context), AccountManagerImpl(), PushNotificationsImpl(context), DisplayObstructionsHelper.INSTANCE,
    )
    val appInfo = AppServices.getAppInfo()
    networking = NetworkingComponent(
      context, appInfo, AppServices.getAnalytics(), ComplianceImpl, services, ZenvaRioProxy, AppServices.getSession(),
      CoreComponent.getInstance().getCommonQueryParamsProvider(),
    )
    AppServices.getSession().addListener(object : Session.Listener {
      override fun onSessionStarted() {
        networking.refresher.refresh()
        AppComponent.instance.adService?.loadInventoryConfig(networking.preferences.getString("Inventory.configUrl", "https://inventory.example/config")!!)
        NewsPlugin.defaultInterstitialUrl = networking.preferences.getString("News.interstitialUrl", "https://promo.example/news")
      }
    })
    networking.config.addListener { AdsConfig.current = it.getConfigOrNull()?.ads }
    AppComponent.instance.adService = AdServiceFactory.loadAdService(
      context,
      NetworkingServiceImpl(),
      AdServiceFactory.createLegislationService(ComplianceImpl, EnumSwitchMaps()),
      AdServiceFactory.createAnalyticsService(AppServices.getAnalytics()),
      AdServiceFactory.createAppContextService(
        networking.connectivityObserver, appInfo, ComplianceImpl, InstalledApps(context, Dispatchers.IO), context,
        networking.config, BillingProxy.instance,
      ),
      AdServiceFactory.createAdProviderService(AdServiceFactory.loadExternalSdkFactories(context)),
    )
  }
}
