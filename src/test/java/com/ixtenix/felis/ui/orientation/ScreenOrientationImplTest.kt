/*
 * Tests ScreenOrientationImpl against a shadow accelerometer. Readings sent to the sensor
 * manager's listeners turn into DeviceOrientation callbacks, which are collected in reported. The
 * activity's pause and resume decide whether readings are acted on.
 */
package com.ixtenix.felis.ui.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.fragment.app.FragmentActivity
import app.sdk.core.ui.orientation.ScreenOrientation
import app.sdk.core.ui.orientation.ScreenOrientation.DeviceOrientation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ScreenOrientationImplTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val sensorManager = controller.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val reported = ArrayList<DeviceOrientation>()
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    init {
        // The sensor is added before initialize, so the implementation finds an accelerometer on
        // this sensor manager.
        shadowOf(sensorManager).addSensor(accelerometer)
        ScreenOrientationImpl().initialize(controller.get(), controller.get(), object : ScreenOrientation.OrientationCallback {
            override fun onDeviceOrientationChanged(orientation: DeviceOrientation) {
                reported.add(orientation)
            }
        })
    }

    /** Gravity along the device's axes, as the accelerometer reads it. */
    private fun tilt(x: Float, y: Float) {
        // All events share one timestamp, and gravity is carried only on the x and y axes.
        val event = SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, 0f)).setTimestamp(1).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    @Test
    fun eachChangeOfHowTheDeviceIsHeldIsReportedOnce() {
        // The upright first reading gives no report. The first sideways reading reports Landscape,
        // the repeat adds nothing, and the upside-down reading reports ReversePortrait.
        tilt(0f, 9.8f)
        tilt(9.8f, 0f)
        tilt(9.8f, 0f)
        tilt(0f, -9.8f)

        assertEquals(listOf(DeviceOrientation.Landscape, DeviceOrientation.ReversePortrait), reported)
    }

    @Test
    fun nothingIsReportedWhileThePageIsPaused() {
        // The reading made while paused is dropped. After resume, gravity along negative x reports
        // ReverseLandscape.
        controller.pause()
        tilt(9.8f, 0f)
        controller.resume()
        tilt(-9.8f, 0f)

        assertEquals(listOf(DeviceOrientation.ReverseLandscape), reported)
    }
}
