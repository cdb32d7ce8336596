/*
 * Builds the request-filtered event under NAVIDAD_DEBUG with revenuePartner as the seventh
 * argument and a buildBasic payload, which is null while payloads is disabled.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdRequestFilteredEvent extends AdEvent {

    public AdRequestFilteredEvent(AdUnits units, String network, Long sessionId, int index, String revenuePartner, String adSelectorId, Long requestId, EventPayloads payloads) {
        // A negative index is sent as null instead of being widened, so -1 gives null while 3
        // gives 3L.
        super(AdEventType.AD_REQUEST_FILTERED.label,
                NavidadVariant.NAVIDAD_DEBUG.label,
                units.getId(),
                network,
                sessionId,
                index >= 0 ? (long) index : null,
                revenuePartner,
                payloads.enabled ? payloads.buildBasic(adSelectorId, requestId) : null,
                null,
                true);
    }
}
