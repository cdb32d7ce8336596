package remoteconfig.model

import android.graphics.Rect

/** A part of the screen that hides content, such as a notch. */
data class DisplayObstruction(val boundingRect: Rect, val isTransparent: Boolean)

/** The screen's obstructions in one orientation. */
data class DisplayObstructionsInfo(val orientation: Orientation, val obstructions: List<DisplayObstruction>)

enum class Orientation { Portrait, Portrait_Upside_Down, Landscape_Left, Landscape_Right }
