package com.ixtenix.platform.core.util

import android.app.Activity
import android.graphics.Point
import app.util.getRealDisplaySize
import felis.core.util.DisplayProvider

object DisplayUtils {
    /** The display's full size in pixels, system bars and cutouts included. */
    @JvmStatic
    fun getRealDisplaySize(activity: Activity): Point = getRealDisplaySize(DisplayProvider.getDisplay(activity))
}
