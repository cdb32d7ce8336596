package app.sdk.core.ui.orientation

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Reports how the device is physically held, while the lifecycle owner is resumed.
 */
interface ScreenOrientation {
    enum class DeviceOrientation { Portrait, ReversePortrait, Landscape, ReverseLandscape }

    interface OrientationCallback {
        fun onDeviceOrientationChanged(orientation: DeviceOrientation)
    }

    fun initialize(context: Context, lifecycleOwner: LifecycleOwner, listener: OrientationCallback)
}
