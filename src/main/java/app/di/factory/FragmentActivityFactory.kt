/*
 * Re-exposes the injected FragmentActivity under the plain Activity type, so consumers that ask
 * only for Activity get the same object.
 */
package app.di.factory

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import dagger.internal.Preconditions
import dagger.internal.Factory
import javax.inject.Provider

class FragmentActivityFactory : Factory<Activity> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  override fun get(): Activity {
    val activity = activityProvider.get()
    // Throws NullPointerException if the provider returned null.
    Preconditions.checkNotNullFromProvides(activity)
    return activity
  }
}
