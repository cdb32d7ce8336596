/*
 * Checks the service graph that AppServices builds at app start. Launcher events, lifecycle events
 * passed to the tracker and raw analytics strings all land in one EventAnalytics queue, in the
 * order they were sent. The queue reads back the same after init runs a second time. The test also
 * checks that the identity's uid, the app info, the core component's scope and the common query
 * params agree. It also checks that the params take their version from the package info current
 * when init runs.
 */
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppServicesTest {
    @Test
    fun theAppStartMakesTheServicesAndLauncherAndLifecycleEventsReachAnalytics() {
        // The Application's onCreate has run AppServices.init.
        val analytics = AppServices.getAnalytics() as EventAnalytics
        AppServices.getLauncherSupport().post(ActivityFinishedEvent("NEW_DOCUMENT", null))
        val owner = object : androidx.lifecycle.LifecycleOwner {
            // The getter reads the lateinit field only when it is called, so the registry can be
            // made after the owner that it needs.
            override val lifecycle: Lifecycle get() = registry
        }
        // createUnsafe builds a registry that skips the main-thread checks.
        registry = LifecycleRegistry.createUnsafe(owner)
        AppServices.getTracker().observeLifecycle(registry)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        analytics.addEvent("{\"bq\":1}")

        val events = analytics.pendingEvents()
        // The queue keeps send order: the launcher event is first, then the tracker's ON_CREATE
        // record, then the raw string.
        assertEquals("""{"baseActivity":"NEW_DOCUMENT"}""", events[0])
        // Only the end of the tracker's record is fixed here, so any fields the tracker puts
        // before "event" may vary.
        assertTrue(events[1], events[1].endsWith(""""event":"ON_CREATE"}"""))
        assertEquals("{\"bq\":1}", events[2])
        // Kept in felis.db, they are still there when the app starts again.
        AppServices.init(RuntimeEnvironment.getApplication())
        assertEquals(events, (AppServices.getAnalytics() as EventAnalytics).pendingEvents())

        val uid = AppServices.getIdentity().getUid()
        assertEquals(uid, AppServices.getAppInfo().uid())
        assertTrue(AppServices.getAppInfo().userAgentName.endsWith(" (gzip)"))
        // The app component and the core component must share one scope object, not two equal
        // ones.
        assertSame(AppComponent.instance.appScope, CoreComponent.getInstance().scope())
        // The query params must carry the identity's uid even when the provider is called with
        // null and an empty string.
        assertEquals(uid, CoreComponent.getComponent().getCommonQueryParamsProvider().getCommonQueryParams(null, "")["uid"])
    }

    private lateinit var registry: LifecycleRegistry

    @Test
    fun theCommonQueryParamsCarryTheAppsVersion() {
        val app = RuntimeEnvironment.getApplication()
        // The version name is changed on the shadow package info before init, so the v param shows
        // that init reads the version at that moment.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.5.1"
        AppServices.init(app)
        assertEquals("2.5.1", CoreComponent.getComponent().getCommonQueryParamsProvider().getCommonQueryParams(null, "")["v"])
    }
}
