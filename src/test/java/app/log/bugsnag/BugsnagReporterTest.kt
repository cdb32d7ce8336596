package app.log.bugsnag

import android.os.Bundle
import app.log.Analytics
import app.log.EventType
import c.a.a.l
import com.bugsnag.android.BreadcrumbType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BugsnagReporterTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun loadReporter() = BugsnagReporter().apply { load(app) }

    @After
    fun forgetClient() {
        l.b = null
        Analytics.reporters = null
    }

    @Test
    fun breadcrumbsMetadataEventsAndErrorsReachBugsnagThroughAnalytics() {
        Analytics.reporters = listOf(loadReporter())
        val error = IllegalStateException("boom")

        Analytics.leaveTaggedBreadcrumb("Ads", "shown")
        Analytics.leaveEvent("purchase", mapOf("sku" to "coins"), EventType.User)
        Analytics.addMetadata("game", "level", 3)
        Analytics.reporters!!.single().addMetadata("player", mapOf("name" to "Tom"))
        Analytics.reportHandledException(error, true)
        Analytics.reportError(error)
        ShadowLooper.idleMainLooper()

        val client = l.b()
        assertEquals(listOf("[Ads] shown", "purchase", error.toString()), client.j.map { it.message })
        assertEquals(BreadcrumbType.USER, client.j[1].type)
        assertEquals(2, client.events.size)
        val event = client.events.last()
        assertSame(error, event.error)
        assertEquals(3, event.metadata.e("game", "level"))
        assertEquals("Tom", event.metadata.e("player", "name"))
        assertTrue(event.metadata.e("O7", "countryCode") is String)
        assertTrue(event.b.l.none { it.b.b.isEmpty() })
    }

    @Test(expected = IllegalStateException::class)
    fun withoutAnApiKeyBugsnagDoesNotLoad() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle()
        BugsnagReporter().load(app)
    }

    @Test
    fun aSecondLoadKeepsTheFirstClient() {
        loadReporter()
        val first = l.b()
        loadReporter()
        assertSame(first, l.b())
    }
}
