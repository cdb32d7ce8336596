/*
 * Finds the ActivityHook registered with java.util.ServiceLoader, searching the interface's own
 * class loader, and calls load with the given context on each one found.
 */
package app.activity.loader

import android.content.Context
import app.activity.ActivityHook
import java.util.ServiceLoader

interface HookLoader {

    companion object {

        @JvmStatic
        fun loadHook(context: Context): ActivityHook? {
            // toList creates and loads every provider before the count is checked, so even when
            // several exist and the call throws, each one has already run load.
            val hooks = ServiceLoader.load(
                ActivityHook::class.java,
                ActivityHook::class.java.classLoader,
            ).iterator().asSequence().map { hook -> hook.apply { load(context) } }.toList()
            // Exactly one hook is returned, none gives null, and two or more throw.
            return when {
                hooks.size > 1 -> {
                    throw IllegalStateException("Multiple implementations available when expecting only one for: '${ActivityHook::class.java}'")
                }
                hooks.isEmpty() -> {
                    null
                }
                else -> {
                    hooks.first()
                }
            }
        }
    }
}
