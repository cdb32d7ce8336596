/*
 * Works out whether the device's natural orientation is landscape, then turns raw sensor angles
 * into portrait or landscape states and reports only changes to a callback. initialize must run
 * before the lifecycle owner resumes, because onResume and onPause switch the sensor listener on
 * and off. Angles near 0, 90, 180 and 270 degrees map to a state, and angles in between map to
 * null, so the last state is kept.
 */
package com.ixtenix.felis.ui.orientation

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.logging.FelisLogger
import app.sdk.core.ui.orientation.ScreenOrientation
import app.sdk.core.ui.orientation.ScreenOrientation.OrientationCallback
import app.sdk.core.ui.orientation.ScreenOrientationConfig

class ScreenOrientationImpl : ScreenOrientation, DefaultLifecycleObserver {

    /*
     * ScreenOrientation implementation
     */
    override fun initialize(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        listener: OrientationCallback
    ) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = context.resources.configuration
        val rotation = wm.defaultDisplay.rotation
        // A rotated display together with the reported configuration shows the natural
        // orientation. For example, rotation 0 with a landscape configuration, or rotation 90 with
        // a portrait configuration, both mean the device is naturally landscape, as on many
        // tablets.
        val containsLandscapeOrientation: Boolean = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

        FelisLogger.getLogger().debug(
            ScreenOrientationConfig.TAG + ": {}",
            "Detected ${if (containsLandscapeOrientation) "LANDSCAPE" else "PORTRAIT"} as the natural orientation of the device"
        )

        orientationEventListener = DeviceOrientationListener(context, this, containsLandscapeOrientation, listener)
        // The listener is assigned before the observer is added because addObserver on an already
        // resumed owner calls onResume at once, which reads the lateinit field.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /*
     * DefaultLifecycleObserver
     */
    override fun onPause(owner: LifecycleOwner) {
        orientationEventListener.disable()
    }

    override fun onResume(owner: LifecycleOwner) {
        orientationEventListener.enable()
    }

    private lateinit var orientationEventListener: OrientationEventListener

    class DeviceOrientationListener(context: Context,
                                    private val orientationImpl: ScreenOrientationImpl,
                                    private val naturalLandscape: Boolean,
                                    private val listener: OrientationCallback) :
        OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {

        /**
         * Starts as Portrait, so a first Portrait reading does not fire the callback.
         */
        private var lastOrientation = ScreenOrientation.DeviceOrientation.Portrait

        override fun onOrientationChanged(orientation: Int) {
            val newOrientation = orientationImpl.getDeviceOrientation(naturalLandscape, orientation)

            // A null result (between windows, or -1 when the device lies flat) and a repeated
            // state are both ignored. This keeps the last reported state stable near the window
            // borders.
            if (newOrientation != null && lastOrientation != newOrientation) {
                lastOrientation = newOrientation
                listener.onDeviceOrientationChanged(lastOrientation)
            }
        }
    }

    /**
     * Each window spans about ±15 degrees around an axis. For a naturally portrait device, 100
     * gives ReverseLandscape, 270 gives Landscape and 350 gives Portrait, while 50 gives null. A
     * naturally landscape device shifts every result by a quarter turn, so 0 gives Landscape.
     */
    private fun getDeviceOrientation(naturalLandscape: Boolean, orientation: Int): ScreenOrientation.DeviceOrientation? {
        return when {
            orientation in 75..105 -> if (naturalLandscape) {
                ScreenOrientation.DeviceOrientation.Portrait
            } else {
                ScreenOrientation.DeviceOrientation.ReverseLandscape
            }
            orientation in 255..285 -> if (naturalLandscape) {
                ScreenOrientation.DeviceOrientation.ReversePortrait
            } else {
                ScreenOrientation.DeviceOrientation.Landscape
            }
            orientation in 0..15 || orientation >= 344 -> if (naturalLandscape) {
                ScreenOrientation.DeviceOrientation.Landscape
            } else {
                ScreenOrientation.DeviceOrientation.Portrait
            }
            orientation in 165..195 -> if (naturalLandscape) {
                ScreenOrientation.DeviceOrientation.ReverseLandscape
            } else {
                ScreenOrientation.DeviceOrientation.ReversePortrait
            }
            else -> null
        }
    }

    companion object
}
