/*
 * Builds the requested event with the fullest buildLoaded payload: adSelectorId and requestId,
 * plus preloadUsed, revenuePartner, highKvtThreshold, creativeId and campaignId, each only when
 * non-null. Unlike the loaded event, revenuePartner goes into the payload here, and the seventh
 * argument and the time stay null.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdRequestedEvent extends AdEvent {

    public AdRequestedEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Boolean preloadUsed, String revenuePartner, Double highKvtThreshold, EventPayloads payloads, String creativeId, String campaignId) {
        super(AdEventType.AD_REQUESTED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                payloads.buildLoaded(adSelectorId, requestId, preloadUsed, revenuePartner, highKvtThreshold, creativeId, campaignId),
                null,
                true);
    }
}
