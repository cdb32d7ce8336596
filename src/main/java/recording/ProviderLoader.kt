/*
 * Finds the one ScreenRecorder registered through ServiceLoader and keeps it in a cache keyed by
 * activity, so later lookups for the same activity reuse the stored result.
 */
package recording

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.LifecycleOwnerCache
import java.util.ServiceLoader

object ProviderLoader {
    @JvmField
    val cache = LifecycleOwnerCache<ScreenRecorder>()

    @JvmStatic
    fun getProvider(activity: FragmentActivity): ScreenRecorder? {
        return cache.getOrPut(activity) {
            val iterator = ServiceLoader.load(ScreenRecorder::class.java, ScreenRecorder::class.java.classLoader).iterator()
            val providers = ArrayList<ScreenRecorder>()
            while (iterator.hasNext()) {
                val provider = iterator.next()
                // Every found provider is loaded with the activity before the count check, so with
                // two registrations both get loaded and then the lookup fails.
                provider.load(activity)
                providers.add(provider)
            }
            // Only a single implementation may be registered
            if (providers.size > 1) {
                throw IllegalStateException("Multiple implementations available when expecting only one for: '${ScreenRecorder::class.java.name}'")
            }
            providers.firstOrNull()
        }
    }
}
