package loaders

import app.sdk.inventory.api.AdService
import java.util.ServiceLoader

/** Finds the mediation SDKs registered in META-INF/services. */
object AdServiceLoader {
  @JvmStatic
  fun loadIterator(): Iterator<AdService> = ServiceLoader.load(AdService::class.java, AdService::class.java.classLoader).iterator()
}
