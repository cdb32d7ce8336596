package app.di.factory

import analytics.Analytics
import app.core.CoreServices
import dagger.internal.Factory
import dagger.internal.Preconditions as DelayUtil

class AnalyticsFactory : Factory<Analytics> {

  override fun get(): Analytics = provideAnalytics()

  object InstanceHolder {
    @JvmField
    val INSTANCE = AnalyticsFactory()
  }

  companion object {
    fun provideAnalytics(): Analytics {
      val analytics = CoreServices.analytics()
      DelayUtil.checkNotNullFromProvides(analytics)
      return analytics
    }
  }
}
