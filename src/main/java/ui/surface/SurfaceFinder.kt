package ui.surface

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Finds the game's SurfaceView in a view tree and copies its pixels into a Bitmap.
 */
class SurfaceFinder {
    class NotFoundException(message: String) : Exception(message)

    /** The first SurfaceView in the tree, depth first, or null. */
    fun findSurfaceView(view: View): SurfaceView? = when (view) {
        is SurfaceView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSurfaceView(view.getChildAt(it)) }
        else -> null
    }

    suspend fun requestBitmap(view: SurfaceView): Bitmap = suspendCancellableCoroutine { continuation ->
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(view, bitmap, { result ->
            if (result == PixelCopy.SUCCESS) {
                continuation.resume(bitmap)
            } else {
                continuation.resumeWithException(IllegalStateException("Copying the surface failed: $result"))
            }
        }, Handler(Looper.getMainLooper()))
    }
}
