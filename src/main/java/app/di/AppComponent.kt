package app.di

import app.sdk.inventory.api.AdService
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide services that per-activity parts reach statically: the app's scope, the user's
 * session and the mediation SDK once it is set up. The Application creates it (see [instance]).
 */
class AppComponent(val session: Session) {
  val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

  /** The set-up mediation SDK; null until the start sets it up, or when none could be loaded. */
  @Volatile
  var adService: AdService? = null

  companion object {
    @JvmStatic
    lateinit var instance: AppComponent

    @JvmStatic
    fun instance(): AppComponent = instance

    @JvmStatic
    fun get(): AppComponent = instance
  }
}
