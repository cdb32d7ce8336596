/*
 * Turns connectivity callbacks into the resumption of a suspended coroutine, on the first
 * connected event only.
 */
package net.elvivio.connectivity

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes [continuation] once the device is online again, and stops listening. */
class ConnectivityWaiter(
    private val connectivityObserver: ConnectivityObserver,
    private val continuation: CancellableContinuation<Unit>,
) : ConnectivityObserver.Listener {
    override fun onConnectivityChanged(connected: Boolean) {
        // The isActive check stops a second resume, which would throw, after cancellation or an
        // earlier resume.
        if (connected && continuation.isActive) {
            // Removing itself first keeps later callbacks from reaching this waiter.
            connectivityObserver.removeListener(this)
            continuation.resume(Unit)
        }
    }
}
