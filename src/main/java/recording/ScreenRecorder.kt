/*
 * Declares a screen recorder that is loaded with an activity and then started, stopped, released
 * and observed; ProviderLoader supplies it.
 */
package recording

import androidx.fragment.app.FragmentActivity
import app.plugins.Loadable

interface ScreenRecorder: Loadable<FragmentActivity> {

    fun isAvailable(): Boolean
    fun startRecording()
    fun stopRecording()
    fun release()
    fun addListener(listener: RecorderListener)
    fun removeListener(listener: RecorderListener)

    interface RecorderListener {

    }
}
