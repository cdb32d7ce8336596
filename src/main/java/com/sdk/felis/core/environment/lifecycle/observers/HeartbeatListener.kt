package com.sdk.felis.core.environment.lifecycle.observers

/** Told each time the app comes back to the foreground, when a heartbeat is due. */
interface HeartbeatListener {
    fun onSessionResumed()
}
