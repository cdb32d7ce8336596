package app.di.factory;

import androidx.fragment.app.FragmentActivity;
import com.ixtenix.felis.loadingscreen.LoadingScreen;
import dagger.internal.Factory;
import java.util.Iterator;
import java.util.ServiceLoader;
import javax.inject.Provider;

/**
 * The loading screen registered in META-INF/services, loaded with the activity; null when none is.
 * In Java, so that get may hand on null.
 */
public final class LoadingScreenFactory implements Factory<LoadingScreen> {
  private final Provider<FragmentActivity> activityProvider;

  public LoadingScreenFactory(Provider<FragmentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public LoadingScreen get() {
    Iterator<LoadingScreen> screens = ServiceLoader.load(LoadingScreen.class, LoadingScreen.class.getClassLoader()).iterator();
    if (!screens.hasNext()) {
      return null;
    }
    LoadingScreen loadingScreen = screens.next();
    loadingScreen.load(activityProvider.get());
    return loadingScreen;
  }
}
