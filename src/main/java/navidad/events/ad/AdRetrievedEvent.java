/*
 * Builds the retrieved event with revenuePartner as the seventh argument, showTime as the time and
 * a buildRequest payload. buildRequest is called without an enabled check because it returns null
 * by itself while payloads is disabled.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdRetrievedEvent extends AdEvent {

    public AdRetrievedEvent(AdUnits units, String network, Long sessionId, int index, String revenuePartner, String adSelectorId, Long requestId, Long showTime, EventPayloads payloads) {
        super(AdEventType.AD_RETRIEVED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                revenuePartner,
                payloads.buildRequest(adSelectorId, requestId),
                showTime,
                true);
    }
}
