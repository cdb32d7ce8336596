/*
 * Provides the instance held by BillingProxy as Billing. Dagger's checkNotNullFromProvides makes a
 * null instance throw when it is provided, so it never reaches a consumer. InstanceHolder holds
 * one shared factory.
 */
package app.di.factory

import app.billing.BillingProxy
import com.ixtenix.felis.billing.api.Billing
import dagger.internal.Factory
import dagger.internal.Preconditions

class BillingFactory : Factory<Billing> {

  override fun get(): Billing = provideBilling()

  object InstanceHolder {
    @JvmField
    val INSTANCE = BillingFactory()
  }

  companion object {
    fun provideBilling(): Billing {
      val billing = BillingProxy.instance
      Preconditions.checkNotNullFromProvides(billing)
      return billing
    }
  }
}
