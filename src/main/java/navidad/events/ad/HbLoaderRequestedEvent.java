/*
 * Builds the HB loader requested event under NAVIDAD_HB with a buildBasic payload. hbId goes into
 * the fifth argument, where the other events pass their session id, and the index is widened to
 * long.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class HbLoaderRequestedEvent extends AdEvent {

    public HbLoaderRequestedEvent(AdUnits units, String hbNetwork, Long hbId, int index, String adSelectorId, Long requestId, EventPayloads payloads) {
        super(AdEventType.HB_LOADER_REQUESTED.label,
                NavidadVariant.NAVIDAD_HB.label,
                units.getId(),
                hbNetwork,
                hbId,
                (long) index,
                null,
                payloads.buildBasic(adSelectorId, requestId),
                null,
                true);
    }
}
