/*
 * Checks the heartbeat request that the networking graph sends when the session starts. The test
 * checks the endpoint path, the rId from remote config and the uid. A failed send is retried with
 * the same s value. The hashed advertising id appears only while data sharing is enabled. Each
 * test points the stored app base URL at its own MockWebServer and queues the responses the
 * heartbeat will meet.
 */
package felis.core.heartbeat

import androidx.lifecycle.Lifecycle
import app.di.factory.ApplicationComponent
import app.di.factory.ComponentProvider
import com.ixtenix.compliance.ComplianceImpl
import com.ixtenix.felis.core.networking.NetworkingTestKit
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.elvivio.hash.sha256
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remoteconfig.data.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class HeartbeatSchedulerTest {
    private val server = MockWebServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun aSessionStartSendsTheHeartbeatToTheStoredBaseUrlRetryingAFailure() {
        val kit = NetworkingTestKit(RuntimeEnvironment.getApplication())
        kit.networking.preferences.edit().putString("ServiceDiscovery.appBaseUrl", server.url("/").toString()).commit()
        // The remote-config identifier r-7 is what the heartbeat must send as rId.
        kit.networking.config.update(RemoteConfig(identifiers = RemoteConfig.Identifiers("r-7")))
        // The first answer is a 503 and the second a success, so the heartbeat needs exactly one
        // retry.
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse())

        // Moving the kit's lifecycle to STARTED is the session start that sends the heartbeat.
        kit.lifecycle.currentState = Lifecycle.State.STARTED

        val failed = server.takeRequest(10, TimeUnit.SECONDS)!!
        val sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/rest/data/v3/heartbeat-event", sent.requestUrl!!.encodedPath)
        assertEquals("r-7", sent.requestUrl!!.queryParameter("rId"))
        assertEquals("uid-1", sent.requestUrl!!.queryParameter("uid"))
        assertNotNull(sent.requestUrl!!.queryParameter("s"))
        // The retry reuses the s value of the failed request.
        assertEquals(failed.requestUrl!!.queryParameter("s"), sent.requestUrl!!.queryParameter("s"))
    }

    @Test
    fun aConsentingUsersHeartbeatCarriesTheHashedAdIdAndADecliningUsersNone() {
        // This test uses the app's own networking graph, so the heartbeat reads the real consent
        // state.
        val networking = ((RuntimeEnvironment.getApplication() as ComponentProvider).component as ApplicationComponent).networking
        networking.preferences.edit().putString("ServiceDiscovery.appBaseUrl", server.url("/").toString()).commit()
        // Two answers are queued, one for each scheduled heartbeat.
        repeat(2) { server.enqueue(MockResponse()) }
        // The expected adId is the SHA-256 of the advertising id from the consent state.
        val adId = runBlocking { ComplianceImpl.getConsentState().getAdvertisingIdInfo() }!!.advertisingId!!.sha256()

        ComplianceImpl.setDataSharingEnabled(true)
        networking.heartbeat.scheduleHeartbeat()
        assertEquals(adId, server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.queryParameter("adId"))

        ComplianceImpl.setDataSharingEnabled(false)
        networking.heartbeat.scheduleHeartbeat()
        // With data sharing off, the adId parameter is left out entirely.
        assertNull(server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.queryParameter("adId"))
    }
}
