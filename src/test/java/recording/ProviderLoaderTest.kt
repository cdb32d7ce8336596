/*
 * Checks under Robolectric that ProviderLoader gives each activity one StandInScreenRecorder,
 * which FelisScreenRecorderBinding starts, and that destroying the activity stops it and makes it
 * unavailable. It also checks that a binding built with no recorder reports itself unavailable.
 */
package recording

import androidx.fragment.app.FragmentActivity
import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.screenrecorder.FelisScreenRecorderBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProviderLoaderTest {
    /**
     * Messenger whose calls do nothing, so the binding can be built without anything receiving its
     * messages.
     */
    private val messenger = object : EngineMessenger {
        override fun sendMessage(objectName: String, methodName: String, data: String) {}
        override fun sendNativeMessage(methodName: String, data: String) {}
        override fun startCollecting() {}
    }

    @Test
    fun theEngineRecordsThroughTheActivitysOneRecorderUntilTheActivityGoes() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // The cast fails the test if ProviderLoader returns any other recorder type, and a second
        // call for the same activity must return this same object.
        val recorder = ProviderLoader.getProvider(activity) as StandInScreenRecorder
        assertSame(recorder, ProviderLoader.getProvider(activity))
        val binding = FelisScreenRecorderBinding(activity, recorder, messenger, JsonMapper.mapper)

        assertTrue(binding.isAvailable())
        binding.startRecording()
        assertTrue(recorder.isRecording)

        // Taking the activity through pause, stop and destroy must end the recording and retire
        // the recorder, so a new activity gets a different recorder.
        controller.pause().stop().destroy()
        assertFalse(recorder.isRecording)
        assertFalse(recorder.isAvailable())
        val next = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertNotSame(recorder, ProviderLoader.getProvider(next))
    }

    @Test
    fun withoutAPlugInRecordingIsUnavailable() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val binding = FelisScreenRecorderBinding(activity, null, messenger, JsonMapper.mapper)

        assertFalse(binding.isAvailable())
        // With a null recorder, startRecording must return without throwing.
        binding.startRecording()
    }
}
