package app.di.factory

import android.content.Context
import com.ixtenix.sabretooth.SabretoothApplication

/** The application-wide graph: holds the application context and sets up the app-wide services. */
class ApplicationComponent(override val context: Context) : ApplicationInjector {
  override fun injectApplication(instance: SabretoothApplication) {
  }
}
