package app.di.factory

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.loadingscreen.LoadingScreen
import dagger.internal.Factory
import java.util.ServiceLoader
import javax.inject.Provider

class LoadingScreenFactory : Factory<LoadingScreen> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  /**
   * The loading screen registered in META-INF/services, loaded with the activity; null when none is.
   */
  override fun get(): LoadingScreen? {
    val loadingScreen = ServiceLoader.load(LoadingScreen::class.java, LoadingScreen::class.java.classLoader).firstOrNull()
    loadingScreen?.load(activityProvider.get())
    return loadingScreen
  }
}
