package app.di.factory;

import androidx.fragment.app.FragmentActivity;
import app.gamecenter.GameCenter;
import app.gamecenter.GameCenterProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The activity's game center plug-in. In Java, so that get may hand on null when no plug-in is
 * registered: EngineGameCenter takes a missing client.
 */
public final class GameCenterAuthFactory implements Factory<GameCenter> {
  private final Provider<FragmentActivity> activityProvider;

  public GameCenterAuthFactory(Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public GameCenter get() {
    return GameCenterProvider.getGameCenter(activityProvider.get());
  }
}
