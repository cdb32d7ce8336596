/*
 * Tests how ServiceDiscoveryStore picks hosts: it builds app host lists from the remote config or
 * from locale defaults, lets a stored base URL override the default, and fails over across event
 * hosts. The store reads the "FelisCore" preferences through a lazy. Tests change the global
 * default Locale, and it is restored after each test.
 */
package service.discovery

import appstate.ApplicationState
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remoteconfig.data.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class ServiceDiscoveryStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("FelisCore", 0)
    /**
     * The lazy hands the store the same prefs instance that the tests write into.
     */
    private val store = ServiceDiscoveryStore(ApplicationState(), dagger.Lazy { prefs })
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun hostListsPutTheRemoteHostsFirstWithoutDuplicatesAndFollowTheLocale() {
        val remote = RemoteConfig(appHosts = listOf("https://service-b.example", "http://local"), eventHosts = listOf("http://events"))
        // Remote app hosts come first in their given order, followed by the default host not
        // already listed, service-a. The event hosts play no part in this list.
        assertEquals(listOf("https://service-b.example", "http://local", "https://service-a.example"), store.buildHostList(remote))
        assertEquals(ServiceHosts.DEFAULT_APP_HOSTS, store.buildHostList(null))
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        assertEquals(ServiceHosts.CHINESE_APP_HOSTS, store.buildHostList(null))
        // With the Chinese locale and nothing stored, the base URL comes from the locale's hosts.
        assertEquals("https://service-c.example", store.getBaseUrl())
    }

    @Test
    fun theStoredAppBaseUrlWinsUntilCleared() {
        Locale.setDefault(Locale.US)
        assertEquals("https://service-a.example", store.getBaseUrl())
        // getBaseUrl reads this key, and commit writes it synchronously, so the very next read
        // sees the stored URL.
        prefs.edit().putString("ServiceDiscovery.appBaseUrl", "http://local").commit()
        assertEquals("http://local", store.getBaseUrl())
        // clear drops the stored URL, so getBaseUrl falls back to the locale default again.
        store.clear()
        assertEquals("https://service-a.example", store.getBaseUrl())
    }

    @Test
    fun eventHostFailoverKeepsTheHostThatAnsweredAndWrapsPastTheLast() = runBlocking {
        val failover = store.createHostList(RemoteConfig(eventHosts = listOf("http://events")))
        val connectivity = ConnectivityObserver(context)
        val down = mutableSetOf("http://events")
        val tried = mutableListOf<String>()
        val answered = mutableListOf<String>()
        // Records every host it is handed and throws IOException for any host in down, so that set
        // decides which hosts fail.
        val send: suspend (String) -> Unit = { host -> tried += host; if (host in down) throw IOException(host) }

        // First call: the remote event host fails, then the first default event host answers and
        // is reported. The second call tries only that host, so the host that answered is kept.
        failover.tryHostsWithFailover(connectivity, { answered += it }, send)
        failover.tryHostsWithFailover(connectivity, { answered += it }, send)
        assertEquals(listOf("http://events", ServiceHosts.DEFAULT_EVENT_HOSTS[0], ServiceHosts.DEFAULT_EVENT_HOSTS[0]), tried)
        assertEquals(listOf(ServiceHosts.DEFAULT_EVENT_HOSTS[0], ServiceHosts.DEFAULT_EVENT_HOSTS[0]), answered)

        down += ServiceHosts.DEFAULT_EVENT_HOSTS
        tried.clear()
        // With every host down, three hosts are tried in all before DiscoveryException is thrown.
        assertThrows(DiscoveryException::class.java) { runBlocking { failover.tryHostsWithFailover(connectivity, null, send) } }
        assertEquals(3, tried.size)
        down.clear()
        // Once the hosts answer again, the same failover succeeds, so an earlier total failure
        // does not block later calls.
        failover.tryHostsWithFailover(connectivity, null, send)

        // Clearing the active network makes ConnectivityObserver report offline, and the failover
        // then fails with this exact message.
        shadowOf(context.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = assertThrows(DiscoveryException::class.java) { runBlocking { failover.tryHostsWithFailover(connectivity, null, send) } }
        assertEquals("Network is unavailable", offline.message)
    }
}
