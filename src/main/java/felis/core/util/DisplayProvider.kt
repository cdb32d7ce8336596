/*
 * Gives an activity's default display through one static call.
 */
package felis.core.util

import android.app.Activity
import android.view.Display

object DisplayProvider {
    /**
     * Lets Java call it without the object instance.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getDisplay(activity: Activity): Display = activity.windowManager.defaultDisplay
}
