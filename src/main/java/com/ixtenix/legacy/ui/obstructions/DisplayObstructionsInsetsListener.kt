/*
 * Each pass maps the display's rotation to an Orientation, gathers the obstruction rectangles and
 * hands them to DisplayObstructionsHelper.update. That method works out the safe area and tells
 * its listeners when it changed. DisplayObstructionsConfigObserver asks for a new pass when the
 * remote config changes.
 */
package com.ixtenix.legacy.ui.obstructions

import android.app.Activity
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.WindowInsets
import app.util.findHuaweiObstruction
import app.util.findNotchObstruction
import app.util.findOppoObstruction
import felis.core.util.DisplayProvider
import java.lang.ref.WeakReference
import remoteconfig.model.DisplayObstruction
import remoteconfig.model.DisplayObstructionsInfo
import remoteconfig.model.Orientation

/**
 * Reads the display's obstructions each time the window insets are applied: the cutouts that
 * Android reports, else the notch that the maker's own API or the model describes.
 */
class DisplayObstructionsInsetsListener(activity: Activity) : View.OnApplyWindowInsetsListener {
    /**
     * Held weakly so the listener does not keep the activity alive; once it is gone, insets pass
     * through with no update.
     */
    private val activityReference = WeakReference(activity)

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val activity = activityReference.get() ?: return view.onApplyWindowInsets(insets)
        // ROTATION_0 and any other value fall to Portrait.
        val orientation = when (DisplayProvider.getDisplay(activity).rotation) {
            Surface.ROTATION_90 -> Orientation.Landscape_Left
            Surface.ROTATION_180 -> Orientation.Portrait_Upside_Down
            Surface.ROTATION_270 -> Orientation.Landscape_Right
            else -> Orientation.Portrait
        }
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) insets.displayCutout else null
        // The maker lookup runs only when there is no cutout object, and a null result from it
        // leaves an empty list. The manufacturer name is lowercased, so HUAWEI matches too.
        val obstructions = cutout?.boundingRects?.map { DisplayObstruction(it, false) }
            ?: listOfNotNull(
                when (Build.MANUFACTURER.lowercase()) {
                    "huawei" -> findHuaweiObstruction(orientation, activity)
                    "oppo" -> findOppoObstruction(orientation, activity)
                    else -> findNotchObstruction(orientation, activity, Build.MODEL)
                },
            )
        DisplayObstructionsHelper.update(DisplayObstructionsInfo(orientation, obstructions))
        return view.onApplyWindowInsets(insets)
    }
}
