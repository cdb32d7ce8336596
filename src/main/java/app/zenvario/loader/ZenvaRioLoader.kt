package app.zenvario.loader

import app.zenvario.ZenvaRioService
import app.plugins.Loadable
import java.util.ServiceLoader

interface ZenvaRioLoader {
    companion object {
        /**
         * Loads all [ZenvaRioService] implementations, calls [Loadable.load] on each
         * and returns the only one, or null if none is present.
         */
        @JvmStatic
        fun loadService(): ZenvaRioService? {
            // Implementations are looked up through the interface's own class loader.
            return ServiceLoader.load(ZenvaRioService::class.java, ZenvaRioService::class.java.classLoader).let {
                // Every implementation is loaded before the count check, so load runs even when
                // several are found and the exception follows.
                it.iterator().asSequence().map { service ->
                    service.also {
                        it.load(Unit)
                    }
                }.toList()
            }.apply {
                // More than one found is an error; none found yields null.
                if (this.size > 1)
                    throw IllegalStateException("Multiple implementations available when expecting only one for: " +
                            "'${ZenvaRioService::class.java}'")
            }.firstOrNull()
        }
    }
}
