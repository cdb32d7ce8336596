package app.ads.service

import app.sdk.core.ads.external.ExternalSdkFactory
import app.sdk.inventory.api.services.AdProviderService
import java.util.concurrent.CopyOnWriteArrayList

/** The ad networks registered for the mediation, in the order added. */
class AdProviderServiceImpl : AdProviderService {
  override val externalSdkFactories = CopyOnWriteArrayList<ExternalSdkFactory>()

  fun addExternalSdkFactory(externalSdkFactory: ExternalSdkFactory) {
    externalSdkFactories.add(externalSdkFactory)
  }
}
