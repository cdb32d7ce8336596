/*
 * Returns the first impression's extension map from the config's OpenRTB request, or an empty map
 * when any step is null or impressions are empty.
 */
package ads.navidad.rtb

import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig

internal class ExtensionMapSupplier(
  private val config: AdAdapterConfig,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    config
      .payload
      ?.openRtbRequest
      ?.impressions
      ?.firstOrNull()
      ?.extensionMap
      .orEmpty()
}
