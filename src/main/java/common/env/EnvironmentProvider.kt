/*
 * Maps the build's environment level to an Env.
 */
package common.env

import common.AppSettings

/** The server environments, by AppSettings.environmentLevel. */
enum class Env { Development, Staging, Production }

object EnvironmentProvider {
    /**
     * Out-of-range levels are clamped, so -1 gives Development and 5 gives Production.
     */
    @JvmStatic
    fun getCurrentEnvironment(): Env = Env.entries[AppSettings.environmentLevel.coerceIn(0, Env.entries.size - 1)]
}
