/*
 * Builds a BillingBinding for the current activity. It reads one instance from each of five
 * providers and passes them to FelisBillingBinding, together with the activity's lifecycle and a
 * new coroutine scope. Each get() call repeats this work and returns a fresh binding with its own
 * scope. LegacyBindingComponent wraps the factory in DoubleCheck, so the component reuses the
 * first binding.
 */
package app.di.factory

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import app.zenvario.ZenvaRioService
import app.common.coroutines.IoDispatcherProvider
import dagger.internal.Preconditions
import analytics.Analytics
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.billing.api.Billing
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class FelisBillingFactory : Factory<BillingBinding> {
  val activityProvider: Provider<FragmentActivity>

  val billingProvider: Provider<Billing>

  val messengerProvider: Provider<EngineMessenger>

  val analyticsProvider: Provider<Analytics>

  val zenvaRioProvider: Provider<ZenvaRioService>

  constructor(
    activityProvider: Provider<FragmentActivity>,
    billingProvider: Provider<Billing>,
    messengerProvider: Provider<EngineMessenger>,
    analyticsProvider: Provider<Analytics>,
    zenvaRioProvider: Provider<ZenvaRioService>
  ) {
    this.activityProvider = activityProvider
    this.billingProvider = billingProvider
    this.messengerProvider = messengerProvider
    this.analyticsProvider = analyticsProvider
    this.zenvaRioProvider = zenvaRioProvider
  }

  override fun get(): BillingBinding {
    // The variable is typed as ComponentActivity only to read its lifecycle below. The same
    // FragmentActivity object is also passed as the activity argument.
    val activity: ComponentActivity = activityProvider.get()
    val billing = billingProvider.get()
    val messenger = messengerProvider.get()
    val analytics = analyticsProvider.get()
    val zenvaRio = zenvaRioProvider.get()
    // SupervisorJob stops one failed child coroutine from cancelling its siblings. The scope runs
    // on the IO dispatcher and is not cancelled here, so how long it lives is left to the binding.
    val scope = CoroutineScope(IoDispatcherProvider.dispatchers.io().plus(SupervisorJob()))
    val lifecycle = activity.lifecycle
    val binding = FelisBillingBinding(
      lifecycle,
      activity,
      scope,
      billing,
      messenger,
      analytics,
      zenvaRio
    )
    Preconditions.checkNotNullFromProvides(binding)
    return binding
  }
}
