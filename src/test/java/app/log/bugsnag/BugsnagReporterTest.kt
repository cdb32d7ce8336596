/*
 * Loads BugsnagReporter into the process-wide Bugsnag client and sends breadcrumbs, metadata,
 * events and errors through Analytics, then reads them back from the client. The client and the
 * reporter list are static, so they are cleared after each test. It also checks that load throws
 * without an API key in the manifest metadata and that a second load keeps the first client.
 */
package app.log.bugsnag

import android.os.Bundle
import app.log.Analytics
import app.log.EventType
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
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
        Bugsnag.client = null
        Analytics.reporters = null
    }

    @Test
    fun breadcrumbsMetadataEventsAndErrorsReachBugsnagThroughAnalytics() {
        Analytics.reporters = listOf(loadReporter())
        val error = IllegalStateException("boom")

        Analytics.leaveTaggedBreadcrumb("Ads", "shown")
        Analytics.leaveEvent("purchase", mapOf("sku" to "coins"), EventType.User)
        Analytics.addMetadata("game", "level", 3)
        // Metadata added on the reporter itself lands on events next to the metadata added through
        // Analytics.
        Analytics.reporters!!.single().addMetadata("player", mapOf("name" to "Tom"))
        Analytics.reportHandledException(error, true)
        Analytics.reportError(error)
        // Runs work posted to the main looper so both events are recorded before the client is
        // read.
        ShadowLooper.idleMainLooper()

        val client = Bugsnag.getClient()
        // The tagged breadcrumb is stored as [tag] message, and the handled error is left as a
        // breadcrumb after the event.
        assertEquals(listOf("[Ads] shown", "purchase", error.toString()), client.breadcrumbState.map { it.message })
        assertEquals(BreadcrumbType.USER, client.breadcrumbState[1].type)
        assertEquals(2, client.events.size)
        val event = client.events.last()
        assertSame(error, event.originalError)
        assertEquals(3, event.getMetadata("game", "level"))
        assertEquals("Tom", event.getMetadata("player", "name"))
        // The reporter adds a countryCode string under the O7 section to every event it sends.
        assertTrue(event.getMetadata("O7", "countryCode") is String)
        assertTrue(event.threads.none { it.stacktrace.isEmpty() })
    }

    @Test(expected = IllegalStateException::class)
    fun withoutAnApiKeyBugsnagDoesNotLoad() {
        // Replacing the app's metadata with an empty Bundle removes the API key that load needs.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle()
        BugsnagReporter().load(app)
    }

    @Test
    fun aSecondLoadKeepsTheFirstClient() {
        loadReporter()
        val first = Bugsnag.getClient()
        loadReporter()
        assertSame(first, Bugsnag.getClient())
    }
}
