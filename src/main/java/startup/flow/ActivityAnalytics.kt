package startup.flow

import analytics.Analytics
import com.ixtenix.felis.activity.FelisFragmentActivity

class ActivityAnalytics(
    val activity: FelisFragmentActivity,
    val analytics: Analytics
) {

    /**
     * Starts false for each instance, and this class itself never changes it.
     */
    var started = false

}
