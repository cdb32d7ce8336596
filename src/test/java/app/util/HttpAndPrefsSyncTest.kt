/*
 * Tests the HTTP helper against a local MockWebServer and the syncing of config values into
 * SharedPreferences. The first test checks that an error response still exposes its status,
 * headers and body, and that a form body goes out with the form content type. The second test uses
 * NetworkingTestKit to set the active domain that URL values are rewritten onto.
 */
package app.util

import com.ixtenix.felis.core.networking.NetworkingTestKit
import com.ixtenix.platform.core.AppServices
import common.util.HttpMethod
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpAndPrefsSyncTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The server starts at construction. JUnit makes a new instance for each test, so each test
     * gets its own server, which stop shuts down afterwards.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun anErrorResponseKeepsItsStatusHeadersAndBody() {
        AppServices.init(context)
        server.enqueue(MockResponse().setResponseCode(404).setHeader("X-Reason", "gone").setBody("missing"))
        // This is a POST with body k=v. The 404 comes back as a response rather than an exception,
        // and the response is closed after its body is read.
        val response = openHttpConnection(server.url("/send.jsp").toString(), "k=v", HttpMethod.POST, StringBuilder(), null, null, false)
        assertEquals(404, response.code)
        assertEquals(listOf("gone"), response.headers!!["X-Reason"])
        assertEquals("missing", response.inputStream!!.bufferedReader().readText())
        response.close()
        // takeRequest returns the recorded request, so the sent content type and body can be
        // checked after the call.
        val request = server.takeRequest()
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"))
        assertEquals("k=v", request.body.readUtf8())
    }

    @Test
    fun configUrlsGoIntoThePreferencesOnTheActiveDomainAndMissingOnesAreRemoved() {
        val kit = NetworkingTestKit(context)
        // The stored base URL decides the active domain that getActiveDomain returns below.
        kit.networking.preferences.edit().putString("ServiceDiscovery.appBaseUrl", "http://localhost:8080").commit()
        val prefs = context.getSharedPreferences("prefs", 0)
        prefs.edit().putString("gone", "x").commit()
        val domain = AppServices.getNetworking().getEnvironmentInfo().getActiveDomain()
        val json = JSONObject("""{"shopUrl":"https://service-b.example/shop"}""")
        val editor = prefs.edit()
        // shopUrl is present, so its value is written with its host replaced by the active
        // domain's host and port, keeping its https scheme and path. gone is absent from the JSON,
        // so its old entry is removed. Both changes go through one editor that is committed once.
        syncJsonValue(prefs, editor, domain, json, "shopUrl", "shopUrl", true, context)
        syncJsonString(prefs, editor, domain, json, "gone", context)
        editor.commit()
        assertEquals("https://localhost:8080/shop", prefs.getString("shopUrl", null))
        assertFalse(prefs.contains("gone"))
    }
}
