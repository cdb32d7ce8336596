/*
 * Checks that SurfaceCaptureLambda, with SurfaceFinder, finds the SurfaceView in the activity's
 * content and returns a bitmap of its laid-out size. When there is no surface, it must throw
 * SurfaceFinder.NotFoundException.
 */
package ui.surface

import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SurfaceCaptureLambdaTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun theGameSurfaceIsCopiedIntoABitmapOfItsSize() {
        val layout = FrameLayout(activity)
        val surface = SurfaceView(activity)
        layout.addView(surface, ViewGroup.LayoutParams(120, 80))
        activity.setContentView(layout)
        // Idling lets layout run, so the surface has its 120 by 80 size before it is captured.
        ShadowLooper.idleMainLooper()

        // The capture is invoked inside runBlocking, so the test thread waits for the bitmap.
        val bitmap = runBlocking { SurfaceCaptureLambda(SurfaceFinder(), activity)() }

        assertEquals(120, bitmap.width)
        assertEquals(80, bitmap.height)
    }

    @Test(expected = SurfaceFinder.NotFoundException::class)
    fun noSurfaceThrowsNotFound() {
        // Replacing the content with an empty layout leaves no surface for SurfaceFinder to find.
        activity.setContentView(FrameLayout(activity))
        runBlocking { SurfaceCaptureLambda(SurfaceFinder(), activity)() }
    }
}
