/*
 * Builds the completed event under the NAVIDAD variant from the unit id, network, session id and
 * the index widened to long, with showTime as the ninth argument and the final flag fixed to true.
 * The payload comes from buildRequest and is null while payloads is disabled.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdCompletedEvent extends AdEvent {

    public AdCompletedEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Long showTime, EventPayloads payloads) {
        super(AdEventType.AD_COMPLETED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                payloads.enabled ? payloads.buildRequest(adSelectorId, requestId) : null,
                showTime,
                true);
    }
}
