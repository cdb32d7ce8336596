package felis.navigation

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.LifecycleOwnerCache
import com.ixtenix.felis.navigation.Navigation

/** Each activity's one [Navigation], made on first use and dropped with the activity. */
object NavigationProvider {
    private val cache = LifecycleOwnerCache<Navigation>()

    @JvmStatic
    fun get(activity: FragmentActivity): Navigation = cache.take(activity) { Navigation(activity) }
}
