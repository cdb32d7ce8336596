/*
 * Resolves the FragmentActivityService for the current activity through
 * FragmentActivityServiceLocator, and throws NullPointerException on a null result.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import app.activityservice.FragmentActivityService
import app.activityservice.FragmentActivityServiceLocator
import dagger.internal.Preconditions
import dagger.internal.Factory
import javax.inject.Provider

class FragmentActivityServiceFactory : Factory<FragmentActivityService> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  /**
   * The component does not cache this factory, so each get() performs a new locator lookup.
   */
  override fun get(): FragmentActivityService {
    val activity = activityProvider.get()
    val service = FragmentActivityServiceLocator.forActivity(activity)
    Preconditions.checkNotNullFromProvides(service)
    return service
  }
}
