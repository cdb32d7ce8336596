/*
 * Loads every Plugin registered with java.util.ServiceLoader, calling load(context) on each in
 * discovery order. Unlike the other loaders, it accepts any count and returns an empty list when
 * none is found.
 */
package app.plugins

import android.content.Context
import java.util.ServiceLoader

/**
 * Loads plugins
 */
interface PluginLoader {

    companion object {

        @JvmStatic
        fun loadAll(context: Context): List<Plugin> {
            val loadedPlugins = mutableListOf<Plugin>()

            for (plugin in ServiceLoader.load(Plugin::class.java, Plugin::class.java.classLoader)) {
                plugin.load(context)
                loadedPlugins.add(plugin)
            }

            return loadedPlugins
        }
    }
}
