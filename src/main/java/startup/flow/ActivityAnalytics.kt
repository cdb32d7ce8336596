package startup.flow

import com.ixtenix.platform.launcher.LauncherSupport
import com.ixtenix.felis.activity.FelisFragmentActivity

class ActivityAnalytics(
    val activity: FelisFragmentActivity,
    val launcherSupport: LauncherSupport
) {

    /**
     * Whether the activity finished at once (it was not the launch's one instance). Starts false
     * for each instance, and this class itself never changes it.
     */
    var isFinished = false

}
