/*
 * Registers one default-network callback when constructed. Each time the default network becomes
 * available or is lost, the observer reads the connection state again and passes that single value
 * to every listener. Because the listener set is copy-on-write, listeners can be added or removed
 * during a notification.
 */
package com.ixtenix.felis.core.networking.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArraySet

/** Tells whether the device is online and over what, and tells its listeners when a network comes up or goes. */
class ConnectivityObserver(context: Context) {

    enum class ConnectionType { Wifi, Cellular, Other }

    /**
     * Declared as a fun interface, so a lambda can be passed to addListener.
     */
    fun interface Listener {
        fun onConnectivityChanged(connected: Boolean)
    }

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val listeners = CopyOnWriteArraySet<Listener>()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // The value sent is read from the active network at call time, not from the network
            // passed in, so a loss can still report connected while another network is active.
            override fun onAvailable(network: Network) = notifyListeners()
            override fun onLost(network: Network) = notifyListeners()
        })
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /** Null when offline. */
    @Suppress("DEPRECATION")
    fun currentConnectionType(): ConnectionType? {
        // A network that is present but not connected counts as offline.
        val info = connectivityManager.activeNetworkInfo?.takeIf { it.isConnected } ?: return null
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> ConnectionType.Wifi
            // Any other type, such as Ethernet, is reported as Other.
            ConnectivityManager.TYPE_MOBILE -> ConnectionType.Cellular
            else -> ConnectionType.Other
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyListeners() {
        val connected = isConnected()
        listeners.forEach { it.onConnectivityChanged(connected) }
    }
}
