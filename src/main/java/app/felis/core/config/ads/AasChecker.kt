package app.felis.core.config.ads

import android.content.Context
import app.R

/**
 * Whether the anti-addiction system (AAS) is on in this build (`R.bool.felis_aas_enabled`).
 * `isEnabled`, `isAvailable` and `check` are one check under three names.
 */
object AasChecker {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = context.resources.getBoolean(R.bool.felis_aas_enabled)

    @JvmStatic
    fun isAvailable(context: Context): Boolean = isEnabled(context)

    @JvmStatic
    fun check(context: Context): Boolean = isEnabled(context)
}
