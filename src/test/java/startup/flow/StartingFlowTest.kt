/*
 * Drives MainActivity under Robolectric through its startup flow. The tests cover the loading
 * screen that the engine updates and the post-loading dialog that reports its closing as a native
 * message. They also cover the outline text colour, and StartingFlow holding back its done
 * callback while an anti-addiction verification is pending. Each test builds its activity from the
 * launch controller and idles the main looper, so that posted UI work has run before it asserts.
 */
package startup.flow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.core.di.CoreComponent
import app.inventory.InventoryComponents
import app.startup.flow.di.CoreDependencyProvider
import androidx.fragment.app.FragmentActivity
import app.zenvario.ZenvaRioService
import app.zenvario.ZenvaRioUserData
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequestImpl
import com.ixtenix.sabretooth.MainActivity
import com.ixtenix.sabretooth.R
import com.ixtenix.sabretooth.awaitMain
import dagger.internal.DoubleCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start's flow and the loading screen that the engine drives, in the launched activity. */
@RunWith(RobolectricTestRunner::class)
class StartingFlowTest {
    private val launch = Robolectric.buildActivity(MainActivity::class.java)

    @Test
    fun theLoadingScreenShowsItsProgressThenThePostLoadingDialogRunsTheSplashAndHides() {
        val activity = launch.setup().get()
        ShadowLooper.idleMainLooper()
        // After setup and one idle, the loading screen is expected as the placeholder's first
        // child.
        val placeholder = activity.findViewById<ViewGroup>(R.id.loadingScreenPlaceholder)
        val screen = placeholder.getChildAt(0)
        assertEquals(View.VISIBLE, screen.visibility)
        val prefs = activity.getSharedPreferences(activity.packageName + "_preferences", 0)
        // The flow records that it asked for permissions in the default preferences file, named
        // packageName + "_preferences".
        assertTrue(prefs.getBoolean("StartingFlow.permissionsRequested", false))

        val loadingScreen = activity.getLoadingScreen()
        loadingScreen.setProgress(0.25f)
        loadingScreen.setProgressText("Loading", Color.WHITE, Color.BLACK)
        // Idling the looper for a second lets the posted progress and text updates take effect
        // before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress_bar).visibility)
        // At 0.25 progress the fill is expected at x = -180 in the layout that Robolectric
        // measures.
        assertEquals(-180f, screen.findViewById<View>(R.id.progress_bar_fill).x)
        assertEquals("Loading", screen.findViewById<android.widget.TextView>(R.id.outline_txt).text.toString())

        // Marks the activity ready for messages, as the engine does, before the dialog that
        // reports through them is shown.
        activity.readyToReceiveMessages()
        loadingScreen.showPostLoadingDialog()
        assertEquals(
            "NativeInterface._OnPostLoadingDialogClosed()",
            awaitMain { activity.sentMessages.lastOrNull { "PostLoading" in it } },
        )

        loadingScreen.hide()
        ShadowLooper.idleMainLooper()
        // Once hidden and idled, the placeholder is gone from the view tree, and any later
        // setProgress throws IllegalStateException.
        assertEquals(null, activity.findViewById<View>(R.id.loadingScreenPlaceholder))
        assertTrue(runCatching { loadingScreen.setProgress(1f) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun anOutlinedTextIsFilledInTheLayoutsTextColour() {
        // Only textColor is set in the attributes, to red, so the view's colour can only come from
        // the layout.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#ff0000").build()
        val view = OutlineTextView(launch.setup().get(), attrs).apply { text = "Loading" }
        // Drawing on a 100 by 40 bitmap runs the outlined drawing, and the text colour must still
        // be the layout's red afterwards.
        view.draw(Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)))
        assertEquals(Color.RED, view.currentTextColor)
    }

    /** A verification that waits to be answered. */
    private class Verification : ZenvaRioService {
        /**
         * Holds the listener passed to requestVerification so the test can answer later. It stays
         * null until the flow asks for a verification.
         */
        var listener: ZenvaRioService.Listener? = null
        override fun requestVerification(activity: FragmentActivity, listener: ZenvaRioService.Listener) {
            this.listener = listener
        }
        override fun load(arg: Unit) {}
        override suspend fun getUserData(): ZenvaRioUserData? = null
        override suspend fun isUserAllowed() = true
        override fun isPromptShown(activity: FragmentActivity) = false
        override suspend fun checkPlaytime(currentPlaytime: Double) = true
        override fun showTimedReminder(activity: FragmentActivity, messageId: Int) {}
        override fun showPrompt(activity: FragmentActivity) {}
    }

    @Test
    fun withAntiAddictionOnWhenDoneWaitsForTheVerification() {
        // Only create is run, so the StartingFlow built below is the flow under test.
        val activity = launch.create().get()
        val core = CoreComponent.getInstance()
        val verification = Verification()
        // The last argument, true, turns anti-addiction on. The flow also gets the activity's
        // splash ad, the core dependencies through a DoubleCheck lazy, and the core scope and
        // dispatcher.
        val flow = StartingFlow(
            activity, ExternalPermissionsRequestImpl(activity), verification,
            InventoryComponents.get(activity).splashAd(), DoubleCheck.lazy(CoreDependencyProvider(core)),
            core.scope(), core.dispatcher(), true,
        )
        var done = false
        flow.whenDone { done = true }
        // Waits until the flow has requested verification. done must stay false until the listener
        // reports success, and become true at once afterwards.
        val listener = awaitMain { verification.listener }!!
        assertFalse(done)
        listener.onSuccess()
        assertTrue(done)
    }
}
