/*
 * Wraps the Bluetooth adapter as a system feature. isAvailable reads the adapter each time it is
 * called. A receiver registered at construction forwards each adapter state broadcast to the
 * listener, with this feature as the source.
 */
package com.ixtenix.system.feature.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ixtenix.system.feature.SystemFeature

/** Bluetooth: available while the adapter is on; the listener hears each change. */
class BluetoothSystemFeature(activity: Activity, private val listener: SystemFeature.Listener) : SystemFeature {

    /**
     * Null when the device has no Bluetooth service or adapter, and then isAvailable reports
     * false.
     */
    private val adapter: BluetoothAdapter? = activity.getSystemService(BluetoothManager::class.java)?.adapter

    init {
        // Registered on the application context rather than on the activity passed in.
        activity.applicationContext.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast without the extra counts as off. Only STATE_ON maps to true, so
                    // the turning-on and turning-off states both report unavailable.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                    listener.onAvailabilityChanged(this@BluetoothSystemFeature, state == BluetoothAdapter.STATE_ON)
                }
            },
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
        )
    }

    /**
     * Compared with true so that a missing adapter gives false instead of null.
     */
    override fun isAvailable() = adapter?.isEnabled == true
}
