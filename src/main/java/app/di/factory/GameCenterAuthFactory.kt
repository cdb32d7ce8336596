package app.di.factory

import androidx.fragment.app.FragmentActivity
import app.gamecenter.GameCenter
import app.gamecenter.GameCenterProvider
import dagger.internal.Factory
import javax.inject.Provider

class GameCenterAuthFactory : Factory<GameCenter> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  /**
   * Null when no game center plug-in is registered; EngineGameCenter takes a missing client.
   */
  override fun get(): GameCenter? {
    return GameCenterProvider.getGameCenter(activityProvider.get())
  }
}
