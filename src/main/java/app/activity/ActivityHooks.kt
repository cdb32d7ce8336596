/*
 * Fetches the hook for an activity through a LifecycleOwnerCache keyed by that activity;
 * HookLoader runs with the application context, and the cache may hold null.
 */
package app.activity

import androidx.fragment.app.FragmentActivity
import app.activity.loader.HookLoader
import com.ixtenix.felis.core.util.LifecycleOwnerCache

object ActivityHooks {

    @JvmField
    val cache = LifecycleOwnerCache<ActivityHook?>()

    @JvmStatic
    fun getHook(activity: FragmentActivity): ActivityHook? {
        return cache(activity) {
            HookLoader.loadHook(activity.applicationContext)
        }
    }
}
