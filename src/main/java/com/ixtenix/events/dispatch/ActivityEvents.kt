package com.ixtenix.events.dispatch

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the activity's lifecycle events to the app's modules. Each event is a code (-1 resume,
 * -2 and -7 pause, -3 start, -4 stop, -5 create, -6 destroy, -9 activity result, -10 back
 * intercepted, -14 configuration change) with its data.
 */
class ActivityEvents {

    fun interface Listener {
        fun onActivityEvent(event: Int, data: Any?)
    }

    class ListenerRegistry {
        val listeners: MutableList<Listener> = CopyOnWriteArrayList()
    }

    val listenerRegistry = ListenerRegistry()

    fun dispatch(event: Int, data: Any?) {
        listenerRegistry.listeners.forEach { it.onActivityEvent(event, data) }
    }

    fun unregisterAll() {
        listenerRegistry.listeners.clear()
    }

    companion object {
        private val instance = ActivityEvents()

        @JvmStatic
        fun getInstance() = instance
    }
}
