package com.ixtenix.engine.screenrecorder

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ads.navidad.core.json.JsonCodec
import com.ixtenix.engine.messaging.EngineMessenger
import recording.ScreenRecorder

/**
 * Screen recording as the engine drives it, over the activity's recorder plug-in. Without a
 * plug-in, recording is unavailable and the calls do nothing. The recorder is released with the
 * activity.
 */
class FelisScreenRecorderBinding(
    activity: FragmentActivity,
    private val recorder: ScreenRecorder?,
    messenger: EngineMessenger,
    jsonParser: JsonCodec,
) : ScreenRecorderBinding, DefaultLifecycleObserver {

    init {
        activity.lifecycle.addObserver(this)
    }

    fun isAvailable() = recorder?.isAvailable() ?: false

    fun startRecording() {
        recorder?.startRecording()
    }

    fun stopRecording() {
        recorder?.stopRecording()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        recorder?.release()
    }
}
