package com.ixtenix.platform.launcher

import analytics.Analytics
import analytics.Event

/**
 * Where the launcher activity reports what happened to it; its events go to analytics.
 */
class LauncherSupport(private val analytics: Analytics) {
    fun post(event: Event) = analytics.track(event)
}
