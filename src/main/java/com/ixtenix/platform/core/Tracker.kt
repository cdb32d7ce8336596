/*
 * Each event of an observed lifecycle goes to analytics as a LifecycleEvent, named by the owner's
 * simple class name.
 */
package com.ixtenix.platform.core

import analytics.Analytics
import analytics.Event
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Tracks the lifecycle events of the activities it observes.
 */
class Tracker(private val analytics: Analytics) {
    data class LifecycleEvent(val owner: String, val event: Lifecycle.Event) : Event

    fun observeLifecycle(lifecycle: Lifecycle) {
        // Adds a new observer per call, so observing one lifecycle twice tracks each event twice.
        lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            analytics.track(LifecycleEvent(owner.javaClass.simpleName, event))
        })
    }
}
