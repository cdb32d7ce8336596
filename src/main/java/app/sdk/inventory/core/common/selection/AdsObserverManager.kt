/*
 * Registration with the application happens in the constructor, so building one instance is
 * enough. Selectors join through addLifecycleObserver, and each resume hands every one of them the
 * resumed activity.
 */
package app.sdk.inventory.core.common.selection

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.sdk.inventory.api.AdShowCallback
import java.util.concurrent.CopyOnWriteArraySet

/** Runs the selection of each observed selector whenever an activity resumes. */
open class AdsObserverManager(application: Application) : Application.ActivityLifecycleCallbacks {
  /**
   * A set, so adding a selector twice has no effect; iteration reads a snapshot, so adding during
   * a resume is allowed.
   */
  private val selectors = CopyOnWriteArraySet<AdSelectorBase<*>>()

  init {
    application.registerActivityLifecycleCallbacks(this)
  }

  fun addLifecycleObserver(selector: AdSelectorBase<*>) {
    selectors.add(selector)
  }

  override fun onActivityResumed(activity: Activity) {
    // The callback ignores the outcome; a selector already running or holding an ad loads nothing.
    selectors.forEach { it.selectAd(activity, object : AdShowCallback {}) }
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
