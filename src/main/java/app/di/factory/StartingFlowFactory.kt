/*
 * Assembles a StartingFlow for an activity. Its inputs are the core component's scope, dispatcher
 * and context, an external-permissions request bound to the activity, ZenvaRioProxy, the
 * inventory's splash-ad cache and an AasChecker result. Both get() and the companion function
 * build from scratch, so no two calls share a flow or a permissions request.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import app.zenvario.ZenvaRioProxy
import dagger.internal.Preconditions
import app.felis.core.config.ads.AasChecker
import app.core.di.CoreComponent
import app.core.di.CoreComponentImpl
import app.inventory.InventoryComponents
import startup.flow.StartingFlow
import app.startup.flow.di.CoreDependencyProvider
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequestImpl
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import javax.inject.Provider

class StartingFlowFactory : Factory<StartingFlow> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  /**
   * Delegates to the companion, so injection and provider paths build identical flows. Each call
   * creates a new StartingFlow.
   */
  override fun get(): StartingFlow {
    return provideStartingFlow(activityProvider.get())
  }

  companion object {
    fun provideStartingFlow(activity: FragmentActivity): StartingFlow {
      // All core-level inputs below come from this one CoreComponent instance.
      val coreComponent = CoreComponent.getInstance()
      val dependencyProvider = CoreDependencyProvider(coreComponent)
      val permissionsRequest = ExternalPermissionsRequestImpl(activity)
      val zenvaRio = ZenvaRioProxy
      Preconditions.checkNotNullFromProvides(zenvaRio)
      val inventoryCache = InventoryComponents.get(activity).splashAd()
      Preconditions.checkNotNullFromProvides(inventoryCache)
      // DoubleCheck.lazy defers the dependency provider's get() until the flow first asks for it,
      // then caches that result.
      val lazyDependency = DoubleCheck.lazy(dependencyProvider)
      val scope = coreComponent.scope()
      Preconditions.checkNotNullFromComponent(scope)
      val dispatcher = coreComponent.dispatcher()
      Preconditions.checkNotNullFromComponent(dispatcher)
      // The cast assumes CoreComponentImpl. Any other CoreComponent implementation makes this line
      // throw ClassCastException.
      val context = (coreComponent as CoreComponentImpl).context
      Preconditions.checkNotNullFromComponent(context)
      // The check runs here once per flow, and its result is passed in as a value rather than
      // evaluated again later.
      val aasCheck = AasChecker.check(context)
      val startingFlow = StartingFlow(
        activity,
        permissionsRequest,
        zenvaRio,
        inventoryCache,
        lazyDependency,
        scope,
        dispatcher,
        aasCheck
      )
      Preconditions.checkNotNullFromProvides(startingFlow)
      return startingFlow
    }
  }
}
