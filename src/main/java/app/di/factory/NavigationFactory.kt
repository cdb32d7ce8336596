/*
 * Obtains the Navigation for a given activity from NavigationProvider, through a companion
 * function that the component calls directly.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import dagger.internal.Preconditions
import felis.navigation.NavigationProvider
import com.ixtenix.felis.navigation.Navigation
import dagger.internal.Factory

class NavigationFactory : Factory<Navigation> {

  // Not used for provisioning: the component calls provideNavigation directly.
  override fun get(): Navigation {
    throw NullPointerException()
  }

  companion object {
    fun provideNavigation(activity: FragmentActivity): Navigation {
      // Whatever NavigationProvider returns is passed through unchanged. A null result throws
      // NullPointerException.
      val navigation = NavigationProvider.get(activity)
      Preconditions.checkNotNullFromProvides(navigation)
      return navigation
    }
  }
}
