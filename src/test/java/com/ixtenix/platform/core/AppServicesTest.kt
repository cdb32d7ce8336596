package com.ixtenix.platform.core

import analytics.EventAnalytics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.core.di.CoreComponent
import app.di.AppComponent
import com.ixtenix.platform.launcher.events.ActivityFinishedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppServicesTest {
    @Test
    fun theAppStartMakesTheServicesAndLauncherAndLifecycleEventsReachAnalytics() {
        // The Application's onCreate has run AppServices.init.
        val analytics = AppServices.getAnalytics() as EventAnalytics
        AppServices.getLauncherSupport().post(ActivityFinishedEvent("NEW_DOCUMENT", null))
        val owner = object : androidx.lifecycle.LifecycleOwner {
            override val lifecycle: Lifecycle get() = registry
        }
        registry = LifecycleRegistry.createUnsafe(owner)
        AppServices.getTracker().observeLifecycle(registry)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        analytics.addEvent("{\"bq\":1}")

        val events = analytics.pendingEvents()
        assertEquals(ActivityFinishedEvent("NEW_DOCUMENT", null), events[0])
        assertEquals(Lifecycle.Event.ON_CREATE, (events[1] as Tracker.LifecycleEvent).event)
        assertEquals("{\"bq\":1}", events[2])
        analytics.flushEvents()
        assertTrue(analytics.pendingEvents().isEmpty())

        val uid = AppServices.getIdentity().getUid()
        assertEquals(uid, AppServices.getAppInfo().uid())
        assertTrue(AppServices.getAppInfo().userAgentName.endsWith(" (gzip)"))
        assertSame(AppComponent.instance.appScope, CoreComponent.getInstance().scope())
        assertEquals(uid, CoreComponent.getComponent().getCommonQueryParamsProvider().getCommonQueryParams(null, "")["uid"])
    }

    private lateinit var registry: LifecycleRegistry
}
