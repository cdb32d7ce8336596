/*
 * Builds the engine's EngineGameCenter from four providers: activity, engine messenger,
 * Authentication and GameCenter, passed to the constructor in that order. Each get() creates a new
 * EngineGameCenter. The component wraps this factory in DoubleCheck, so one instance serves the
 * whole component.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import dagger.internal.Preconditions
import app.gamecenter.GameCenter
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.authentication.Authentication
import dagger.internal.Factory
import javax.inject.Provider

class GameCenterFactory : Factory<EngineGameCenter> {
  val activityProvider: Provider<FragmentActivity>

  val messengerProvider: Provider<EngineMessenger>

  val authenticationProvider: Provider<Authentication>

  val gameCenterAuthProvider: Provider<GameCenter>

  constructor(
    activityProvider: Provider<FragmentActivity>,
    messengerProvider: Provider<EngineMessenger>,
    authenticationProvider: Provider<Authentication>,
    gameCenterAuthProvider: Provider<GameCenter>
  ) {
    this.activityProvider = activityProvider
    this.messengerProvider = messengerProvider
    this.authenticationProvider = authenticationProvider
    this.gameCenterAuthProvider = gameCenterAuthProvider
  }

  override fun get(): EngineGameCenter {
    val activity = activityProvider.get()
    val messenger = messengerProvider.get()
    val authentication = authenticationProvider.get()
    // In LegacyBindingComponent this provider is GameCenterAuthFactory, which is not wrapped in
    // DoubleCheck there, so every get() here goes back to that factory.
    val gameCenterAuth = gameCenterAuthProvider.get()
    val center = EngineGameCenter(activity, messenger, authentication, gameCenterAuth)
    Preconditions.checkNotNullFromProvides(center)
    return center
  }
}
