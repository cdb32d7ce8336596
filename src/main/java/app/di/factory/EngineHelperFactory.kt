/*
 * Builds an EngineHelper from nine providers: preferences, the fragment activity, the engine
 * messenger and binding, game center, game wall, analytics, config and activity service. The
 * providers are kept as they are and not called until get. get then asks each one once, in
 * constructor order, and passes the results to a new EngineHelper. Whether two helpers share a
 * dependency depends on what each provider returns, not on this class.
 */
package app.di.factory

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import app.activityservice.FragmentActivityService
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.enginebinding.EngineHelper
import com.ixtenix.enginebinding.EngineHelperConfig
import dagger.internal.Factory
import javax.inject.Provider

class EngineHelperFactory : Factory<EngineHelper> {
  val sharedPreferencesProvider: Provider<SharedPreferences>

  val activityProvider: Provider<FragmentActivity>

  val messengerProvider: Provider<EngineMessenger>

  val engineBindingProvider: Provider<LegacyEngineBinding>

  val gameCenterProvider: Provider<EngineGameCenter>

  val gameWallProvider: Provider<GameWallPlugin>

  val analyticsProvider: Provider<Analytics>

  val configProvider: Provider<EngineHelperConfig>

  val activityServiceProvider: Provider<FragmentActivityService>

  /**
   * The constructor only stores the providers, so creating the factory resolves no dependency and
   * fails on none.
   */
  constructor(
    sharedPreferencesProvider: Provider<SharedPreferences>,
    activityProvider: Provider<FragmentActivity>,
    messengerProvider: Provider<EngineMessenger>,
    engineBindingProvider: Provider<LegacyEngineBinding>,
    gameCenterProvider: Provider<EngineGameCenter>,
    gameWallProvider: Provider<GameWallPlugin>,
    analyticsProvider: Provider<Analytics>,
    configProvider: Provider<EngineHelperConfig>,
    activityServiceProvider: Provider<FragmentActivityService>
  ) {
    this.sharedPreferencesProvider = sharedPreferencesProvider
    this.activityProvider = activityProvider
    this.messengerProvider = messengerProvider
    this.engineBindingProvider = engineBindingProvider
    this.gameCenterProvider = gameCenterProvider
    this.gameWallProvider = gameWallProvider
    this.analyticsProvider = analyticsProvider
    this.configProvider = configProvider
    this.activityServiceProvider = activityServiceProvider
  }

  /**
   * No result is cached here, so each call constructs a new EngineHelper and asks all nine
   * providers again.
   */
  override fun get(): EngineHelper {
    return EngineHelper(
      sharedPreferencesProvider.get(),
      activityProvider.get(),
      messengerProvider.get(),
      engineBindingProvider.get(),
      gameCenterProvider.get(),
      gameWallProvider.get(),
      analyticsProvider.get(),
      configProvider.get(),
      activityServiceProvider.get()
    )
  }
}
