/*
 * Captures a Bitmap of the activity's SurfaceView by searching its window decor view and then
 * suspending on surfaceFinder.
 */
package ui.surface

import android.app.Activity
import android.graphics.Bitmap

class SurfaceCaptureLambda(
    private val surfaceFinder: SurfaceFinder,
    private val activity: Activity
) {
    suspend operator fun invoke(): Bitmap {
        val view = surfaceFinder.findSurfaceView(activity.window.decorView)
            ?: throw SurfaceFinder.NotFoundException("SurfaceView was not found")
        return surfaceFinder.requestBitmap(view)
    }
}
