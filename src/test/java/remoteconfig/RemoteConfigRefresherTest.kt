/*
 * Runs the remote-config refresher against two MockWebServer instances on loopback: one that
 * answers with errors and one that answers with a config. Each test seeds the served config
 * through NetworkingTestKit and runs a refresh to completion. It then checks which config is
 * served, how many requests each server got and which load events the kit recorded.
 */
package remoteconfig

import com.ixtenix.felis.core.networking.NetworkingTestKit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remoteconfig.data.RefreshReason
import remoteconfig.data.RemoteConfig
import remoteconfig.events.ConfigLoadFailedEvent
import remoteconfig.events.ConfigLoadStartedEvent
import remoteconfig.events.HostRequestFailedEvent

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRefresherTest {
    /**
     * Both servers start when the class is built, so their URLs exist before any test seeds a
     * config. stop shuts them down after each test.
     */
    private val failing = MockWebServer().apply { start() }
    private val answering = MockWebServer().apply { start() }

    @After
    fun stop() {
        failing.shutdown()
        answering.shutdown()
    }

    @Test
    fun theConfigComesFromTheNextHostAfterTheFirstFailsTwiceAndIsServed() = runBlocking {
        val kit = NetworkingTestKit(RuntimeEnvironment.getApplication())
        val bad = failing.url("/").toString()
        val good = answering.url("/").toString()
        // Two 503s are queued. The later request count of 2 shows that the failing host is tried
        // twice before the refresher moves on to the next entry in appHosts.
        repeat(2) { failing.enqueue(MockResponse().setResponseCode(503)) }
        answering.enqueue(MockResponse().setBody("""{"appHosts":["$good"],"eventHosts":["${good}events"],"identifiers":{"rId":"r-9"}}"""))
        kit.networking.config.update(RemoteConfig(appHosts = listOf(bad, good)))

        // join waits for the refresh job, so every assertion below sees its finished result.
        kit.networking.refresher.refresh(RefreshReason.Adjustment).join()

        val served = kit.networking.config.getConfigOrNull()!!
        // The served appHosts are replaced by the answered list, so the seeded bad host is gone.
        assertEquals(listOf(good), served.appHosts)
        assertEquals("r-9", kit.networking.config.loadIdentifiers()?.rId)
        assertEquals(good, kit.networking.getHostProvider().getBaseUrl())
        assertEquals(2, failing.requestCount)
        val request = answering.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("Adjustment", request.requestUrl!!.queryParameter("refreshReason"))
        assertEquals("uid-1", request.requestUrl!!.queryParameter("uid"))
        val body = request.body.readUtf8()
        // The body is expected to carry the push state and the installer package name from the
        // kit's environment. Each failure message prints the whole body.
        assertTrue(body, body.contains("\"pushState\":{\"isEnabled\":true,\"data\":\"FCM|token-1\"}"))
        assertTrue(body, body.contains("\"iPN\":\"com.android.vending\""))
        // Three load starts match the three requests made: two to the bad host and one to the good
        // host. The two load failures and two host failures match the two 503 answers.
        assertEquals(listOf(3, 2, 2), listOf(ConfigLoadStartedEvent::class, ConfigLoadFailedEvent::class, HostRequestFailedEvent::class)
            .map { type -> kit.events.count { type.isInstance(it) } })
        assertEquals(bad, (kit.events.first { it is HostRequestFailedEvent } as HostRequestFailedEvent).host)
    }

    @Test
    fun whenEveryHostFailsTheServedConfigStays() = runBlocking {
        val kit = NetworkingTestKit(RuntimeEnvironment.getApplication())
        val config = RemoteConfig(appHosts = listOf(failing.url("/").toString()))
        kit.networking.config.update(config)
        // Two 404s are queued but only one request is expected, so a 404 is not tried again. With
        // no other host left, the refresh ends and the seeded config is still served.
        repeat(2) { failing.enqueue(MockResponse().setResponseCode(404)) }
        kit.networking.refresher.refresh().join()
        assertEquals(config, kit.networking.config.getConfigOrNull())
        assertEquals(1, failing.requestCount)
    }

    @Test
    fun aMalformedConfigLeavesTheServedOneAndFiresTheFailureEvents() = runBlocking {
        val kit = NetworkingTestKit(RuntimeEnvironment.getApplication())
        val config = RemoteConfig(appHosts = listOf(answering.url("/").toString()))
        kit.networking.config.update(config)
        // A string where appHosts expects a list cannot be read as a RemoteConfig. The answer
        // therefore counts as one failed load and one failed host, and the seeded config stays.
        answering.enqueue(MockResponse().setBody("""{"appHosts":"not a list"}"""))
        kit.networking.refresher.refresh().join()
        assertEquals(config, kit.networking.config.getConfigOrNull())
        assertEquals(listOf(1, 1), listOf(ConfigLoadFailedEvent::class, HostRequestFailedEvent::class)
            .map { type -> kit.events.count { type.isInstance(it) } })
    }
}
