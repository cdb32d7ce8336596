/*
 * Produces the RTB adapter payload stamped with the config's ad unit id and request id. When the
 * config holds a payload it returns a copy with those two fields replaced, leaving the original
 * unchanged. Otherwise it returns a new payload built from just those two fields.
 */
package ads.navidad.rtb

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig

internal class RtbPayloadSupplier(
  private val config: AdAdapterConfig,
) : () -> RtbAdapterPayload {
  override fun invoke(): RtbAdapterPayload =
    config.payload?.let { payload ->
      payload.copy(
        adUnitId = config.adUnitId,
        requestId = config.requestId,
      )
    }
      ?: RtbAdapterPayload(
        adUnitId = config.adUnitId,
        requestId = config.requestId,
      )
}
