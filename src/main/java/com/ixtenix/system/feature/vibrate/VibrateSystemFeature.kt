/*
 * Exposes the device vibrator as a system feature. It is available only when the service exists
 * and reports vibrator hardware.
 */
package com.ixtenix.system.feature.vibrate

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.ixtenix.system.feature.SystemFeature

/** The device's vibrator. */
class VibrateSystemFeature(context: Context) : SystemFeature {

    /**
     * Null when the vibrator service is absent.
     */
    private val vibrator = context.getSystemService(Vibrator::class.java)

    override fun isAvailable() = vibrator?.hasVibrator() == true

    fun vibrate(milliseconds: Long) {
        // A one-shot effect at the default amplitude. Without a service this does nothing.
        vibrator?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
