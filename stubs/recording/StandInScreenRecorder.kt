// Stand-in for the screen-recording provider (not rebuilt here): it records nothing, and only
// keeps whether a recording is running and who listens.
package recording

import androidx.fragment.app.FragmentActivity

class StandInScreenRecorder : ScreenRecorder {
    private val listeners = LinkedHashSet<ScreenRecorder.RecorderListener>()
    private var activity: FragmentActivity? = null
    var isRecording = false
        private set

    override fun load(arg: FragmentActivity) {
        activity = arg
    }

    override fun isAvailable() = activity != null

    override fun startRecording() {
        isRecording = isAvailable()
    }

    override fun stopRecording() {
        isRecording = false
    }

    override fun release() {
        stopRecording()
        activity = null
    }

    override fun addListener(listener: ScreenRecorder.RecorderListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ScreenRecorder.RecorderListener) {
        listeners.remove(listener)
    }
}
