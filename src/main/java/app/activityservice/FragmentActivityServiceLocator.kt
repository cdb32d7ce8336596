package app.activityservice

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.LifecycleOwnerCache

/** One [FragmentActivityService] per activity, for as long as the activity lives. */
object FragmentActivityServiceLocator {

    private val cache = LifecycleOwnerCache<FragmentActivityService>()

    @JvmStatic
    fun forActivity(activity: FragmentActivity): FragmentActivityService =
        cache.take(activity) { FragmentActivityService(activity) }
}
