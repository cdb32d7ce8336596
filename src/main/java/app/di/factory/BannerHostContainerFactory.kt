/*
 * Supplies the RelativeLayout with id felis_banner_view, found in the current activity's view
 * hierarchy. If the activity's current layout has no such view, get() throws NullPointerException
 * instead of returning null.
 */
package app.di.factory

import android.app.Activity
import android.widget.RelativeLayout
import dagger.internal.Preconditions
import app.di.R
import dagger.internal.Factory
import javax.inject.Provider

class BannerHostContainerFactory : Factory<RelativeLayout> {
  val activityProvider: Provider<Activity>

  constructor(activityProvider: Provider<Activity>) {
    this.activityProvider = activityProvider
  }

  override fun get(): RelativeLayout {
    val activity = activityProvider.get()
    val layout = activity.findViewById<RelativeLayout>(R.id.felis_banner_view)
    Preconditions.checkNotNullFromProvides(layout)
    return layout
  }
}
