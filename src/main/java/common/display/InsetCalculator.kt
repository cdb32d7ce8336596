package common.display

import android.graphics.Point
import android.graphics.Rect
import remoteconfig.model.Orientation

/**
 * How far an obstruction reaches into the screen from its edge, or a negative value when it does
 * not touch the edge that matters.
 */
fun interface InsetCalculator {
    fun calculateInset(displaySize: Point, orientation: Orientation, obstruction: Rect): Int
}
