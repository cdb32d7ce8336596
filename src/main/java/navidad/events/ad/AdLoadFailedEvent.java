/*
 * Builds the load-failed event with revenuePartner as the seventh argument and loadStartedTime as
 * the time. Its payload comes from buildDetailed, which always records eM and records eC, eD and
 * highKvtThreshold only when they are non-null. The payload is null while payloads is disabled,
 * and payloads itself must be non-null.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdLoadFailedEvent extends AdEvent {

    public AdLoadFailedEvent(AdUnits units, String network, Long sessionId, int index, String revenuePartner,
                             String adSelectorId, Long requestId, Long loadStartedTime,
                             Double highKvtThreshold, EventPayloads payloads, String eM, String eC, String eD) {
        super(AdEventType.AD_LOAD_FAILED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                revenuePartner,
                payloads.buildDetailed(adSelectorId, requestId, eM, eC, eD, highKvtThreshold),
                loadStartedTime,
                true);
    }
}
