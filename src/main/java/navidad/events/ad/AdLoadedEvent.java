/*
 * Builds the loaded event from loadStartedTime and a buildLoaded payload. Of the optional fields
 * only highKvtThreshold can appear, because preloadUsed, revenuePartner, creativeId and campaignId
 * are passed as null; the seventh argument stays null.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdLoadedEvent extends AdEvent {

    public AdLoadedEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Long loadStartedTime, Double highKvtThreshold, EventPayloads payloads) {
        super(AdEventType.AD_LOADED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                payloads.enabled ? payloads.buildLoaded(adSelectorId, requestId, null, null, highKvtThreshold, null, null) : null,
                loadStartedTime,
                true);
    }
}
