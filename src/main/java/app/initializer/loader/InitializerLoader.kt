/*
 * Finds the single Initializer registered with java.util.ServiceLoader, calling load(context) on
 * each one found.
 */
package app.initializer.loader

import android.content.Context
import app.initializer.Initializer
import java.util.ServiceLoader

/**
 * Loads initializer
 */
interface InitializerLoader {

    companion object {

        @JvmStatic
        fun loadInitializer(context: Context): Initializer? {
            val loaders = ServiceLoader.load(Initializer::class.java, Initializer::class.java.classLoader)
            val initializers = mutableListOf<Initializer>()

            for (initializer in loaders) {
                initializer.load(context)
                initializers.add(initializer)
            }

            // The check runs after every initializer has already been loaded, so two registrations
            // both receive load before the exception. Zero registrations yield null.
            if (initializers.size > 1) {
                throw IllegalStateException("Multiple implementations available when expecting only one for: '${Initializer::class.java}'")
            }

            return initializers.firstOrNull()
        }
    }
}
