/*
 * Runs PluginLoader.loadAll and InitializerLoader.loadInitializer against the application context.
 * It checks that exactly one plugin, a RecordingPlugin, and one RecordingInitializer come back,
 * each given that same context through load.
 */
package app.plugins

import android.app.Activity
import android.content.Context
import app.initializer.InitCallback
import app.initializer.Initializer
import app.initializer.loader.InitializerLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The plug-ins and the initializer registered in META-INF/services are found and loaded. */
@RunWith(RobolectricTestRunner::class)
class PluginLoaderTest {

    class RecordingPlugin : Plugin {
        var loadedWith: Context? = null

        override fun load(arg: Context) {
            loadedWith = arg
        }
    }

    class RecordingInitializer : Initializer {
        var loadedWith: Context? = null

        override fun load(arg: Context) {
            loadedWith = arg
        }

        /**
         * Setup is not exercised here; only load is checked.
         */
        override fun setup(activity: Activity, callback: InitCallback) {}
    }

    @Test
    fun loadsTheRegisteredPluginsAndTheInitializer() {
        val context = RuntimeEnvironment.getApplication()

        val plugins = PluginLoader.loadAll(context)
        // Any extra registered plugin would make this list check fail, as would single() below.
        assertEquals(listOf(RecordingPlugin::class.java), plugins.map { it.javaClass })
        assertSame(context, (plugins.single() as RecordingPlugin).loadedWith)

        val initializer = InitializerLoader.loadInitializer(context) as RecordingInitializer
        assertSame(context, initializer.loadedWith)
    }
}
