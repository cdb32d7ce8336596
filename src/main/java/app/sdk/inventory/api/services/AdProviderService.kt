package app.sdk.inventory.api.services

import app.sdk.core.ads.external.ExternalSdkFactory

/** The ad networks the mediation may use. */
interface AdProviderService {
  val externalSdkFactories: List<ExternalSdkFactory>
}
