/*
 * Dagger factory for Analytics. Each get, including through InstanceHolder's shared instance,
 * returns what AppServices.analytics() gives at that moment.
 */
package app.di.factory

import analytics.Analytics
import com.ixtenix.platform.core.AppServices
import dagger.internal.Factory
import dagger.internal.Preconditions

class AnalyticsFactory : Factory<Analytics> {

  override fun get(): Analytics = provideAnalytics()

  object InstanceHolder {
    @JvmField
    val INSTANCE = AnalyticsFactory()
  }

  companion object {
    fun provideAnalytics(): Analytics {
      val analytics = AppServices.analytics()
      // A null analytics throws here instead of being provided.
      Preconditions.checkNotNullFromProvides(analytics)
      return analytics
    }
  }
}
