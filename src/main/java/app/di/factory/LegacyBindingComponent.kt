/*
 * Per-activity object graph for LegacyBindingActivity. The constructor wires every provider once,
 * and injectLegacyBindingActivity reads them to fill the activity's fields. Objects supplied by
 * the caller (the activity and the engine bindings) enter through InstanceFactory, and the
 * application Context comes from the ApplicationInjector. Most engine-facing services are wrapped
 * in DoubleCheck, so each one is built at most once per component, on its first get(). The shown
 * factories only store their providers, so objects are created when injection pulls them, not when
 * the component is constructed.
 */
package app.di.factory

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.activityservice.FragmentActivityService
import app.billing.BillingProxy
import dagger.internal.Preconditions
import com.ixtenix.platform.core.AppServices
import com.ixtenix.enginebinding.EngineHelper
import app.gamecenter.GameCenter
import app.inventory.AdInventory
import app.inventory.felis.FelisInventoryBinding
import app.inventory.felis.InventoryBindingImpl_Factory
import app.loadingscreen.impl.LoadingScreenBindingImpl
import app.messaging.EngineMessengerFactory
import app.messaging.EngineMessengerImpl
import app.news.interstitial.InterstitialCrosspromoFactory
import app.selsanix.LegacySelsaNix
import app.selsanix.LegacySelsaNixFactory
import app.selsanix.SelsaNixPlugin
import app.selsanix.SelsaNixPluginFactory
import startup.flow.StartingFlow
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceManagerWrapper
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.screenrecorder.ScreenRecorderBinding
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.sabretooth.LegacyBindingActivity
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider

/**
 * The suppression covers the casts that turn providers of concrete types into interface-typed
 * Provider values before DoubleCheck wraps them.
 */
@Suppress("UNCHECKED_CAST")
class LegacyBindingComponent : LegacyBindingInjector {
  /**
   * Kept alongside fragmentActivityProvider because injection passes it straight to
   * NavigationFactory, StartingFlowFactory and ComplianceManagerWrapper.
   */
  val activity: FragmentActivity

  /**
   * Used only to build ComplianceManagerWrapper. It is a separate argument from the activity.
   */
  val lifecycleOwner: LifecycleOwner

  /**
   * Passed directly to the navigation engine handler. The same object also backs
   * engineBindingProvider.
   */
  val engineBinding: EngineBinding

  /**
   * Reads the injector's Context on every get() and does not cache it.
   */
  lateinit var contextProvider: Provider<Context>

  /**
   * Cached, so the preferences file is opened once per component.
   */
  lateinit var sharedPreferencesProvider: Provider<SharedPreferences>

  lateinit var fragmentActivityProvider: Provider<FragmentActivity>

  lateinit var engineBindingProvider: Provider<EngineBinding>

  /**
   * Uncached concrete factory. Consumers receive engineMessengerProvider, its cached view, so they
   * all share one messenger.
   */
  lateinit var engineMessengerSupport: Provider<EngineMessengerImpl>

  lateinit var engineMessengerProvider: Provider<EngineMessenger>

  lateinit var legacyEngineBindingProvider: Provider<LegacyEngineBinding>

  /**
   * Not cached. It only feeds GameCenterFactory, whose result is cached.
   */
  lateinit var gameCenterProvider: Provider<GameCenter>

  lateinit var engineGameCenterProvider: Provider<EngineGameCenter>

  /**
   * Not cached, but every get() returns the same FragmentActivity wrapped by
   * fragmentActivityProvider.
   */
  lateinit var activityProvider: Provider<Activity>

  lateinit var billingBindingProvider: Provider<BillingBinding>

  lateinit var inventoryProvider: Provider<AdInventory>

  lateinit var gameWallProvider: Provider<GameWallPlugin>

  /**
   * Not cached, so each consumer get() runs a new locator lookup.
   */
  lateinit var fragmentHelperProvider: Provider<FragmentActivityService>

  lateinit var engineHelperProvider: Provider<EngineHelper>

  lateinit var bannerHostContainerProvider: Provider<RelativeLayout>

  internal lateinit var bannerProvider: Provider<InterstitialCrosspromoFactory>

  lateinit var selsaNixManagerProvider: Provider<LegacySelsaNix>

  /**
   * Cached view of selsaNixManagerProvider, so consumers share the first LegacySelsaNix.
   */
  lateinit var selsaNixViewProvider: Provider<LegacySelsaNix>

  /**
   * Uncached. selsaNixBindingProvider wraps it under the SelsaNixBinding type.
   */
  lateinit var selsaNixDialogProvider: Provider<SelsaNixPlugin>

  lateinit var selsaNixBindingProvider: Provider<InventoryBinding.SelsaNixBinding>

  /**
   * Uncached. inventoryBindingProvider is its cached view under the InventoryBinding interface.
   */
  internal lateinit var inventoryViewProvider: Provider<FelisInventoryBinding>

  lateinit var inventoryBindingProvider: Provider<InventoryBinding>

  lateinit var screenRecorderProvider: Provider<ScreenRecorderBinding>

  lateinit var loadingScreenProvider: Provider<LoadingScreen>

  /**
   * Each get() builds a new StartingFlow. Only the loading-screen helper receives this provider.
   */
  lateinit var startingFlowProvider: Provider<StartingFlow>

  /**
   * Uncached. loadingScreenBindingProvider caches it as LoadingScreenBinding.
   */
  lateinit var loadingScreenHelperProvider: Provider<LoadingScreenBindingImpl>

  lateinit var loadingScreenBindingProvider: Provider<LoadingScreenBinding>

  /**
   * Assignments run in dependency order: each provider must already be assigned before a later
   * factory captures it. Reading a lateinit field before it is assigned throws
   * UninitializedPropertyAccessException.
   */
  constructor(
    applicationInjector: ApplicationInjector,
    lifecycleOwner: LifecycleOwner,
    engineBinding: EngineBinding,
    legacyEngineBinding: LegacyEngineBinding,
    activity: FragmentActivity,
    componentHolder: ComponentHolder
  ) {
    this.activity = activity
    this.lifecycleOwner = lifecycleOwner
    this.engineBinding = engineBinding
    // The injector is queried on each get(), not here, so its context is read only when something
    // needs it.
    this.contextProvider = ContextProvider(applicationInjector)
    // DoubleCheck caches the first SharedPreferences, so the file lookup happens once per
    // component.
    this.sharedPreferencesProvider =
      DoubleCheck.provider(SharedPreferencesFactory(this.contextProvider))
    // InstanceFactory wraps existing objects, so every consumer of these providers receives
    // exactly the activity and binding passed in.
    this.fragmentActivityProvider = InstanceFactory.create(activity)
    this.engineBindingProvider = InstanceFactory.create(engineBinding)
    this.engineMessengerSupport = EngineMessengerFactory(this.engineBindingProvider)
    // The cast only widens the type. DoubleCheck makes the first messenger the single one that
    // every factory below receives.
    this.engineMessengerProvider =
      DoubleCheck.provider(this.engineMessengerSupport as Provider<EngineMessenger>)
    this.legacyEngineBindingProvider = InstanceFactory.create(legacyEngineBinding)
    this.gameCenterProvider = GameCenterAuthFactory(this.fragmentActivityProvider)
    this.engineGameCenterProvider =
      DoubleCheck.provider(
        GameCenterFactory(
          this.fragmentActivityProvider,
          this.engineMessengerProvider,
          AuthenticationFactory.InstanceHolder.INSTANCE,
          this.gameCenterProvider
        )
      )
    this.activityProvider = FragmentActivityFactory(this.fragmentActivityProvider)
    // Cached because FelisBillingFactory creates a new coroutine scope on each get(). Caching
    // keeps one binding and one scope per component.
    this.billingBindingProvider =
      DoubleCheck.provider(
        FelisBillingFactory(
          this.fragmentActivityProvider,
          BillingFactory.InstanceHolder.INSTANCE,
          this.engineMessengerProvider,
          AnalyticsFactory.InstanceHolder.INSTANCE,
          ZenvaRioFactory.InstanceHolder.INSTANCE
        )
      )
    this.inventoryProvider =
      DoubleCheck.provider(AdInventoryFactory(this.fragmentActivityProvider))
    // It receives the cached billing and inventory providers, so any billing binding or inventory
    // it obtains is the same one injected into the activity.
    this.gameWallProvider =
      DoubleCheck.provider(
        GameWallFactory(
          this.activityProvider,
          this.engineMessengerProvider,
          this.engineBindingProvider,
          this.billingBindingProvider,
          this.inventoryProvider
        )
      )
    this.fragmentHelperProvider = FragmentActivityServiceFactory(this.fragmentActivityProvider)
    // Placed after the game center, game wall and fragment service providers because it captures
    // all three.
    this.engineHelperProvider =
      DoubleCheck.provider(
        EngineHelperFactory(
          this.sharedPreferencesProvider,
          this.fragmentActivityProvider,
          this.engineMessengerProvider,
          this.legacyEngineBindingProvider,
          this.engineGameCenterProvider,
          this.gameWallProvider,
          AnalyticsFactory.InstanceHolder.INSTANCE,
          EngineHelperConfigFactory.InstanceHolder.INSTANCE,
          this.fragmentHelperProvider
        )
      )
    // Cached, so the view id is looked up once and later gets return that first view.
    this.bannerHostContainerProvider =
      DoubleCheck.provider(BannerHostContainerFactory(this.activityProvider))
    this.bannerProvider =
      DoubleCheck.provider(BannerFactory(this.engineBindingProvider))
    // One factory backs both the promo news manager and the cached promo news instance.
    this.selsaNixManagerProvider =
      LegacySelsaNixFactory(
        this.activityProvider,
        this.engineMessengerProvider,
        this.engineBindingProvider,
        SelsaNixConfigFactory.InstanceHolder.INSTANCE,
        this.inventoryProvider
      )
    this.selsaNixViewProvider =
      DoubleCheck.provider(this.selsaNixManagerProvider)
    this.selsaNixDialogProvider =
      SelsaNixPluginFactory(
        this.engineMessengerProvider,
        this.selsaNixViewProvider,
        this.inventoryProvider
      )
    // The cast lets the plugin factory serve as the SelsaNixBinding provider that
    // InventoryBindingImpl_Factory takes.
    this.selsaNixBindingProvider =
      DoubleCheck.provider(
        this.selsaNixDialogProvider as Provider<InventoryBinding.SelsaNixBinding>
      )
    // It receives the cached bannerHostContainerProvider, so the inventory binding and the
    // activity's bannerHostContainer field refer to one view.
    this.inventoryViewProvider =
      InventoryBindingImpl_Factory(
        this.inventoryProvider,
        this.bannerHostContainerProvider,
        this.engineMessengerProvider,
        this.billingBindingProvider,
        AnalyticsFactory.InstanceHolder.INSTANCE,
        this.bannerProvider,
        this.contextProvider,
        this.selsaNixBindingProvider
      )
    this.inventoryBindingProvider =
      DoubleCheck.provider(this.inventoryViewProvider as Provider<InventoryBinding>)
    // Cached, so the activity holds one screen recorder binding per component.
    this.screenRecorderProvider =
      DoubleCheck.provider(
        FelisScreenRecorderFactory(
          this.fragmentActivityProvider,
          this.engineMessengerProvider,
          JsonParserFactory.InstanceHolder.INSTANCE
        )
      )
    // The loading-screen helper is given StartingFlowFactory itself. Any StartingFlow it takes
    // from that provider is separate from the one injected at the end of
    // injectLegacyBindingActivity.
    this.loadingScreenProvider = LoadingScreenFactory(this.fragmentActivityProvider)
    this.startingFlowProvider = StartingFlowFactory(this.fragmentActivityProvider)
    this.loadingScreenHelperProvider =
      LoadingScreenHelperFactory(
        this.engineMessengerProvider,
        this.contextProvider,
        this.loadingScreenProvider,
        this.startingFlowProvider
      )
    // Cached, so the binding injected into the activity is built once.
    this.loadingScreenBindingProvider =
      DoubleCheck.provider(this.loadingScreenHelperProvider as Provider<LoadingScreenBinding>)
  }

  /**
   * Pulls each dependency and assigns it to the activity. The first get() of each DoubleCheck
   * provider builds that object and its cached dependencies, so creation happens here and not in
   * the constructor. A second call reassigns the cached objects, but constructs a new
   * ComplianceManagerWrapper, NavigationEngineHandler and StartingFlow.
   */
  override fun injectLegacyBindingActivity(instance: LegacyBindingActivity) {
    instance.engineHelper = this.engineHelperProvider.get()
    instance.engineMessenger = this.engineMessengerProvider.get()
    instance.gameWall = this.gameWallProvider.get()
    instance.inventory = this.inventoryProvider.get()
    instance.inventoryBinding = this.inventoryBindingProvider.get()
    // Analytics here comes from AppServices, not from the AnalyticsFactory instance that the
    // providers above use.
    val analytics = AppServices.analytics()
    Preconditions.checkNotNullFromProvides(analytics)
    instance.analytics = analytics
    val fragmentActivity = this.activity
    Preconditions.checkNotNullFromProvides(fragmentActivity)
    // A new wrapper is built on each injection and shares the component's cached messenger.
    instance.complianceWrapper =
      ComplianceManagerWrapper(
        fragmentActivity, this.lifecycleOwner, this.engineMessengerProvider.get()
      )
    // BillingProxy.instance is read directly rather than through a provider. A null value throws
    // NullPointerException.
    val billing = BillingProxy.instance
    Preconditions.checkNotNullFromProvides(billing)
    instance.billing = billing
    instance.billingBinding = this.billingBindingProvider.get()
    instance.screenRecorderBinding = this.screenRecorderProvider.get()
    instance.bannerHostContainer = this.bannerHostContainerProvider.get()
    instance.navigation = NavigationFactory.provideNavigation(this.activity)
    // Built from the raw engineBinding and the cached inventory binding, which is the same
    // instance assigned to inventoryBinding above.
    instance.navigationEngineHandler = NavigationEngineHandlerFactory.provideNavigationEngineHandler(
      this.engineBinding, this.inventoryBindingProvider.get()
    )
    instance.loadingScreenBinding = this.loadingScreenBindingProvider.get()
    // Built by a direct companion call, so each injection gets a new StartingFlow that
    // startingFlowProvider does not track.
    instance.startingFlow =
      StartingFlowFactory.provideStartingFlow(this.activity)
  }

  /**
   * Defers reading applicationInjector.context until get(). A null context throws through
   * checkNotNullFromComponent.
   */
  class ContextProvider : Provider<Context> {
    val applicationInjector: ApplicationInjector

    constructor(applicationInjector: ApplicationInjector) {
      this.applicationInjector = applicationInjector
    }

    override fun get(): Context {
      val context: Context = this.applicationInjector.context
      Preconditions.checkNotNullFromComponent(context)
      return context
    }
  }
}
