package recording

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProviderLoaderTest {
    @Test
    fun theRegisteredRecorderIsLoadedOncePerActivityAndDroppedWithIt() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val recorder = ProviderLoader.getProvider(controller.get())!!

        assertTrue(recorder.isAvailable())
        assertSame(recorder, ProviderLoader.getProvider(controller.get()))

        controller.destroy()
        val next = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertNotSame(recorder, ProviderLoader.getProvider(next))
    }
}
