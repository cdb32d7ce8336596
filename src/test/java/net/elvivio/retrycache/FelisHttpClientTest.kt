/*
 * Checks FelisHttpClient's extensions on Retrofit calls. execute parses the body into a type,
 * honours HTTP cache freshness and retries server errors with growing delays. It stops at a client
 * error and fails before any request when no network is active. flow first emits a cached value,
 * marked fromCache, and then the network value. The tests count requests on a MockWebServer to
 * tell cache hits from network calls.
 */
package net.elvivio.retrycache

import android.net.ConnectivityManager
import com.ixtenix.felis.core.networking.NetworkingTestKit
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class FelisHttpClientTest {
    /**
     * The target type that the JSON bodies are parsed into.
     */
    data class Item(val name: String)

    /**
     * The call returns a raw ResponseBody, so the parsing into Item happens in execute and flow.
     */
    interface ItemApi {
        @GET("item")
        fun item(): Call<ResponseBody>
    }

    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer().apply { start() }
    private val client = NetworkingTestKit(context).networking.httpClient
    /**
     * The Retrofit instance has no converter, so it relies on the client's own parsing.
     */
    private val api = Retrofit.Builder().baseUrl(server.url("/")).build().create(ItemApi::class.java)

    @After
    fun stop() = server.shutdown()

    @Test
    fun aCallIsParsedAndServedFromTheCacheWhileFresh() = runBlocking {
        // max-age=60 keeps the response fresh for sixty seconds, so the second call is served from
        // the cache.
        server.enqueue(MockResponse().setHeader("Cache-Control", "public, max-age=60").setBody("""{"name":"one"}"""))
        assertEquals(Item("one"), api.item().execute<Item>(client))
        assertEquals(Item("one"), api.item().execute<Item>(client))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun theFlowServesTheCachedValueThenTheNetworkOne() = runBlocking {
        // Neither answer has cache headers. The stored copy is still offered by the flow before
        // the network value.
        server.enqueue(MockResponse().setBody("""{"name":"old"}"""))
        server.enqueue(MockResponse().setBody("""{"name":"new"}"""))
        val first = api.item().flow<Item>(client).toList()
        // The first flow has nothing cached, so it emits only the network value.
        assertEquals(listOf(Item("old") to false), first.map { it.value to it.fromCache })
        val second = api.item().flow<Item>(client).toList()
        // The second flow emits the stored "old" value marked fromCache, then the fresh "new"
        // value.
        assertEquals(listOf(Item("old") to true, Item("new") to false), second.map { it.value to it.fromCache })
    }

    @Test
    fun retriesBackOffAndStopAtAClientError() = runBlocking {
        repeat(2) { server.enqueue(MockResponse().setResponseCode(500)) }
        server.enqueue(MockResponse().setBody("""{"name":"late"}"""))
        val attempts = mutableListOf<Int?>()
        val retry: RequestConfigBuilder.() -> Unit = {
            cache { enabled = false }
            retry {
                enabled = true
                initialDelayMs = 100
                // The listener records the status code of each failed attempt before its retry.
                listener = object : RetryPolicy.RetryListener {
                    override fun onRetry(attempt: Int, error: NetworkCall.NetworkException) { attempts += error.statusCode }
                }
            }
        }
        val started = System.currentTimeMillis()
        assertEquals(Item("late"), api.item().execute<Item>(client, retry))
        // The two retries, starting at 100 ms, must wait at least 300 ms in total. Two fixed waits
        // of 100 ms would give only 200, so the delay has to grow, for example 100 then 200.
        assertTrue(System.currentTimeMillis() - started >= 300)
        assertEquals(listOf(500, 500), attempts)

        server.enqueue(MockResponse().setResponseCode(404))
        assertThrows(NetworkCall.NetworkException::class.java) { runBlocking { api.item().execute<Item>(client, retry) } }
        // Four requests in total: three for the first call and one for the 404, which is not
        // retried.
        assertEquals(4, server.requestCount)
    }

    @Test
    fun offlineWithoutWaitingFailsBeforeAnyRequest() {
        // Without an active network the call fails at once, even with retries enabled.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertThrows(NetworkUnavailableException::class.java) {
            runBlocking { api.item().execute<Unit>(client) { retry { enabled = true } } }
        }
        // No request reaches the server.
        assertEquals(0, server.requestCount)
    }
}
