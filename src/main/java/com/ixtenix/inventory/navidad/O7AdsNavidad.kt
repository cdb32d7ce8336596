/*
 * Implements the ad service on top of the mediation components. init builds one ComponentRegistry
 * shared by every unit, registers the RTB and external adapter factories, and publishes a
 * NavidadComponent. The inventory config is fetched on the registry's task scope and read through
 * suppliers, so units always see the latest value. Each AdUnits entry gets its selector, storage,
 * display and controller built on first use and cached. Loads wait for the latest config fetch
 * before calling loadAndShow, and init must come before any other call because registry and
 * networkingService are lateinit.
 */
package com.ixtenix.inventory.navidad

import ads.navidad.component.ComponentRegistry
import ads.navidad.logging.NavidadLogger
import ads.navidad.provider.BannerProvider
import ads.navidad.provider.InlineBannerProvider
import ads.navidad.provider.InterstitialProvider
import ads.navidad.provider.NavidadComponent
import ads.navidad.units.banner.AdStorageController
import ads.navidad.units.banner.BannerAd
import ads.navidad.units.banner.BannerAdUnitResult
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import app.ads.core.adapter.AdAdapterFactory
import app.ads.inventory.base.events.AdType
import app.ads.inventory.base.reporting.EventSink
import app.interstitial.InterstitialAdController
import app.interstitial.InterstitialAdSelector
import app.interstitial.InterstitialAdStorage
import app.interstitial.InterstitialAdStorageController
import app.interstitial.InterstitialAdUnit
import app.interstitial.InterstitialDisplayStrategyFactory
import app.retry.InventoryConfigSource
import app.sdk.compliance.api.service.networking.RequestType
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdService
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.api.services.AdProviderService
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.AnalyticsService
import app.sdk.inventory.api.services.PrivacySettings
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.display.AdDisplayRegistry
import app.sdk.inventory.core.common.display.AdStorageBase
import app.sdk.inventory.core.common.display.AdStorageDirect
import app.sdk.inventory.core.common.display.AdUnitControllerBase
import app.sdk.inventory.core.common.display.AdUnitResultHolder
import app.sdk.inventory.core.common.display.AdUnitResultProcessor
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdapterFactory
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import dagger.internal.InstanceFactory
import java.beans.PropertyChangeSupport
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navidad.events.EventPayloads

/**
 * The mediation SDK. [init] wires the shared components, its own RTB adapters' factory and the ad networks' adapter factories;
 * each ad unit then gets, on first use, its selector, storage, display strategy and display unit,
 * driven by an [InterstitialAdController]. The units' selectors and adapters follow [inventoryConfig].
 */
open class O7AdsNavidad : AdService {
  /**
   * Holds every adapter factory; init adds the RTB one first, then each external SDK's factories
   * in the order given.
   */
  private val adAdapterRegistry = AdAdapterRegistry()
  /**
   * One set of components per ad unit, built by unit on first use and kept for the life of this
   * service.
   */
  private val units = ConcurrentHashMap<AdUnits, UnitComponents>()
  /**
   * Set only by init; reading it earlier throws UninitializedPropertyAccessException, so every
   * load, show and config fetch depends on init having run.
   */
  private lateinit var registry: ComponentRegistry
  private lateinit var networkingService: NetworkingService
  /**
   * Parses fetched configs; init gives it the application context before any fetch can start.
   */
  private val configSource = InventoryConfigSource()
  /**
   * The latest config fetch, kept so load can join it; volatile because it is written on the
   * caller's thread and read inside the load coroutine.
   */
  @Volatile
  private var configLoad: Job? = null

  /** The inventory config in use, as [loadInventoryConfig] last fetched it; without it no unit loads. */
  @Volatile
  var inventoryConfig: InventoryConfig? = null
    /**
     * Written only by the fetch coroutine; read by the AdConfig supplier and by each full-screen
     * unit's strategy lookup.
     */
    private set

  override fun init(
    context: Context,
    networkingService: NetworkingService,
    legislationService: PrivacySettings,
    analyticsService: AnalyticsService,
    appContextService: AdsDeviceInfo,
    adProviderService: AdProviderService,
  ) {
    this.networkingService = networkingService
    configSource.setContext(context.applicationContext)
    // The config goes in as a supplier, so AdConfig reads the value current at each use rather
    // than this moment's, which is still null before the first fetch.
    val adConfig = AdConfig(legislationService, appContextService, AdCallback(), { inventoryConfig }, EventSink(analyticsService::logEvent))
    // The cast holds because an Android app's application context is its Application.
    registry = ComponentRegistry(
      adConfig, adAdapterRegistry, AdSelectorRegistry(),
      AdsObserverManager(context.applicationContext as Application), ComponentRunningController(),
    )
    // The RTB factory is registered ahead of the external SDKs' factories.
    addFactory(RtbAdapterFactory(context.applicationContext, adConfig))
    adProviderService.externalSdkFactories.forEach { it.adapterFactories.forEach(::addFactory) }
    // Published globally so mediation code without a reference to this service can reach the
    // registry, networking and context.
    NavidadComponent.instance = Component(context.applicationContext, networkingService, registry)
    NavidadComponent.instance.setNavidad(this)
  }

  override fun addFactory(factory: AdAdapterFactory) = adAdapterRegistry.addFactory(factory)

  /** Turning the config into the mediation's applies its event details setting; a failed fetch keeps the config in use. */
  override fun loadInventoryConfig(url: String): Job =
    registry.adConfig.taskExecutorService.getScope().launch(Dispatchers.IO) {
      // Runs on Dispatchers.IO in the registry's task scope; the returned Job is also stored in
      // configLoad so later loads wait for it.
      try {
        // inventoryConfig changes only when both fetch and parse succeed; any exception leaves the
        // previous config in place and is only logged.
        inventoryConfig = configSource.loadConfig(networkingService.fetch(RequestType.GET, url)).also { it.toNavidAdConfig() }
      } catch (e: Exception) {
        NavidadLogger.getLogger().warn("Inventory config not loaded from $url", e)
      }
    }.also { configLoad = it }

  /**
   * Builds the unit's components if this is its first use.
   */
  override fun isUnitEnabled(adUnits: AdUnits): Boolean = unit(adUnits).controller.isEnabled()

  /**
   * The full-screen load and show pairs differ only in the AdUnits entry they pass.
   */
  override fun loadInterstitial(activity: Activity, listener: AdShowCallback) = load(AdUnits.INTERSTITIAL, activity, listener)

  override fun showInterstitial(activity: Activity, listener: AdDisplayCallback) = show(AdUnits.INTERSTITIAL, activity, listener)

  override fun loadTtftvInterstitial(activity: Activity, listener: AdShowCallback) = load(AdUnits.TTFTV_INTERSTITIAL, activity, listener)

  override fun showTtftvInterstitial(activity: Activity, listener: AdDisplayCallback) = show(AdUnits.TTFTV_INTERSTITIAL, activity, listener)

  override fun loadRewarded(activity: Activity, listener: AdShowCallback) = load(AdUnits.REWARDED, activity, listener)

  override fun showRewarded(activity: Activity, listener: AdDisplayCallback) = show(AdUnits.REWARDED, activity, listener)

  override fun loadSplash(activity: Activity, listener: AdShowCallback) = load(AdUnits.SPLASH, activity, listener)

  override fun showSplash(activity: Activity, listener: AdDisplayCallback) = show(AdUnits.SPLASH, activity, listener)

  override fun loadNews(activity: Activity, listener: AdShowCallback) = load(AdUnits.AUTO_NEWS, activity, listener)

  override fun showNews(activity: Activity, listener: AdDisplayCallback) = show(AdUnits.AUTO_NEWS, activity, listener)

  /**
   * MREC goes through the banner path, so its listener hears loaded or failed instead of selection
   * events.
   */
  override fun loadMrec(activity: Activity, listener: AdShowCallback) = loadBanner(activity, AdUnits.MREC, listener)

  override fun showMrec(activity: Activity, container: ViewGroup, listener: AdDisplayCallback) =
    showBanner(activity, AdUnits.MREC, container, listener)

  /** An inline unit reports its selection as loaded or failed. */
  override fun loadBanner(activity: Activity, adUnits: AdUnits, listener: AdShowCallback) =
    load(adUnits, activity, object : AdShowCallback {
      // Any selection, even a null one, is reported as loaded for the requested unit, not the
      // selected one.
      override fun onAdUnitSelected(selectedAdUnit: AdUnits?) = listener.onLoaded(adUnits)

      // A fallback is reported as a failed load of the requested unit.
      override fun onAdUnitFallback(selectedAdUnit: AdUnits?) = listener.onLoadFailed(adUnits)
    })

  /**
   * Inline units show into the given container through their display controller instead of the
   * InterstitialAdController.
   */
  override fun showBanner(activity: Activity, adUnits: AdUnits, container: ViewGroup, listener: AdDisplayCallback) =
    unit(adUnits).display.show(activity, container, listener)

  private fun load(adUnits: AdUnits, activity: Activity, listener: AdShowCallback) {
    // The unit is built on the caller's thread, before the coroutine starts.
    val controller = unit(adUnits).controller
    registry.adConfig.taskExecutorService.getScope().launch {
      // Waits for the latest config fetch to finish, whether it succeeded or failed; with no fetch
      // ever started it goes on at once.
      configLoad?.join()
      controller.loadAndShow(activity, listener)
    }
  }

  /**
   * Unlike load, show does not wait for a config fetch.
   */
  private fun show(adUnits: AdUnits, activity: Activity, listener: AdDisplayCallback) =
    unit(adUnits).controller.showAdWithCallback(activity, listener)

  /**
   * Building needs registry, so the first call for a unit must come after init; later calls return
   * the stored components.
   */
  private fun unit(adUnits: AdUnits): UnitComponents = units.getOrPut(adUnits) { UnitComponents(adUnits) }

  /**
   * One ad unit: the selector fires its adapters' show events on [changes], which the display hears. A full-screen
   * unit shows by the display strategy its config names; an inline unit (banner, MREC) shows its best-ranked ad.
   */
  private inner class UnitComponents(adUnits: AdUnits) {
    /**
     * Drives load and show for the unit, feeding selections from the selector to the display.
     */
    val controller: InterstitialAdController
    val display: AdUnitControllerBase<*, *>

    init {
      // The unit's own event channel: the selector fires on it, and the display is added as its
      // listener once both are built.
      val changes = PropertyChangeSupport(this)
      val adConfig = registry.adConfig
      val parts = Parts(changes)
      // Evaluated at each use, so the strategy follows the config current then; a missing config,
      // unit or strategy yields a DisplayConfig with a null name.
      val strategyConfig = { NavidAdConfig.DisplayConfig(inventoryConfig?.findAdUnit(adUnits)?.strategy?.name) }
      // By the AdUnits table, TTFTV_BANNER, TTFTV_INLINE_BANNER and MREC take this inline path;
      // the interstitial, rewarded, splash and news units take the full-screen one.
      if (adUnits.type.matchesAny(AdType.BANNER, AdType.MREC)) {
        // Shared by the selector and the display's storage, so what the selector stores is what
        // the display finds.
        val storageController = AdStorageController()
        val selector = when (adUnits) {
          // The two TTFTV banners come from the Dagger providers fed with this registry's parts;
          // MREC falls to the else branch and gets a BannerAd for its own unit.
          AdUnits.TTFTV_BANNER -> BannerProvider(parts.adapters, parts.selectors, InstanceFactory.create(storageController), parts.tasks, parts.config, parts.observers, parts.running, parts.changes).get()
          AdUnits.TTFTV_INLINE_BANNER -> InlineBannerProvider(parts.adapters, parts.selectors, InstanceFactory.create(storageController), parts.tasks, parts.config, parts.observers, parts.running, parts.changes).get()
          else -> BannerAd(registry.adAdapterRegistry, registry.adSelectorRegistry, storageController, adConfig.taskExecutorService, adConfig,
            registry.observerManager, registry.componentRunningController, changes, adUnits)
        }
        // The processor always returns this one strategy, so the config's strategy name has no
        // effect on inline units.
        val strategy = AdStorageDirect(AdStorageBase<BannerAdUnitResult>(storageController))
        display = AdUnitControllerBase<BannerAdUnitResult, AdUnitResultHolder<BannerAdUnitResult>>(
          AdDisplayRegistry(), AdUnitResultProcessor { strategy }, adConfig.taskExecutorService, adConfig, EventPayloads.getInstance(), adUnits)
        controller = InterstitialAdController(selector, display, registry.observerManager)
      } else {
        val storageController = InterstitialAdStorageController()
        // Only TTFTV_INTERSTITIAL uses the provider; INTERSTITIAL, REWARDED, SPLASH and AUTO_NEWS
        // each get an InterstitialAdSelector bound to their own unit.
        val selector = if (adUnits == AdUnits.TTFTV_INTERSTITIAL) {
          InterstitialProvider(parts.adapters, parts.selectors, InstanceFactory.create(storageController), parts.tasks, parts.config, parts.observers, parts.running, parts.changes).get()
        } else {
          InterstitialAdSelector(registry.adAdapterRegistry, registry.adSelectorRegistry, storageController, adConfig.taskExecutorService, adConfig,
            registry.observerManager, registry.componentRunningController, changes, adUnits)
        }
        // The strategies read the same storage the selector fills.
        val strategies = InterstitialDisplayStrategyFactory(InterstitialAdStorage(storageController))
        // The strategy is picked at each processing from the config's current strategy name
        // through strategyConfig.
        val interstitialUnit = InterstitialAdUnit(AdDisplayRegistry(), AdUnitResultProcessor { strategies.getAdDisplayStrategy(strategyConfig()) },
          adConfig.taskExecutorService, adConfig, EventPayloads.getInstance(), adUnits)
        display = interstitialUnit
        controller = InterstitialAdController(selector, interstitialUnit, registry.observerManager)
      }
      // Must come after display is set in either branch; without it the display hears none of the
      // selector's show events.
      changes.addPropertyChangeListener(display)
    }
  }

  /** The shared components as the Dagger providers take them. */
  private inner class Parts(changeSupport: PropertyChangeSupport) {
    /**
     * Each provider wraps an existing instance, so provider-built selectors share this registry's
     * components instead of making their own.
     */
    val adapters: Provider<AdAdapterRegistry> = InstanceFactory.create(registry.adAdapterRegistry)
    val selectors: Provider<AdSelectorRegistry> = InstanceFactory.create(registry.adSelectorRegistry)
    val tasks: Provider<AdCallback> = InstanceFactory.create(registry.adConfig.taskExecutorService)
    val config: Provider<AdConfig> = InstanceFactory.create(registry.adConfig)
    val observers: Provider<AdsObserverManager> = InstanceFactory.create(registry.observerManager)
    val running: Provider<ComponentRunningController> = InstanceFactory.create(registry.componentRunningController)
    /**
     * The only per-unit part: the unit's own change channel.
     */
    val changes: Provider<PropertyChangeSupport> = InstanceFactory.create(changeSupport)
  }

  /**
   * What NavidadComponent.instance exposes: the registry, networking service and application
   * context passed in by init.
   */
  private class Component(
    private val context: Context,
    private val networkingService: NetworkingService,
    private val registry: ComponentRegistry,
  ) : NavidadComponent {
    /**
     * Set by setNavidad right after construction in init.
     */
    private var sdk: O7AdsNavidad? = null

    override fun setNavidad(navidad: O7AdsNavidad) {
      sdk = navidad
    }

    override fun getComponentRegistry() = registry

    override fun getNetworkingService() = networkingService

    override fun getApplicationContext() = context
  }
}
