/*
 * Checks that fetchConfig on InventoryConfigSource suspends until loadConfig parses a config, then
 * returns that same config, which also becomes the current one. When nothing is ever loaded,
 * fetchConfig returns null.
 */
package app.retry

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InventoryConfigSourceTest {
    @Test
    fun fetchWaitsForTheConfigThatArrivesLater() = runBlocking {
        val source = InventoryConfigSource()
        val fetched = async { source.fetchConfig() }
        // Gives the fetch time to start waiting while no config is ready yet.
        delay(250)
        assertFalse(source.isConfigReady())
        val loaded = source.loadConfig("""{"nAC":{}}""".byteInputStream())
        assertEquals(loaded, fetched.await())
        assertEquals(loaded, source.getCurrentConfig())
    }

    @Test
    fun fetchGivesNullWhenNoConfigArrives() = runBlocking {
        assertNull(InventoryConfigSource().fetchConfig())
    }
}
