/*
 * Builds the show-failed event with revenuePartner as the seventh argument, no index and
 * showRequestedTime as the time. Its payload is made here and holds adSelectorId, requestId and
 * eM.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;
import ads.navidad.logging.NavidadLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdShowFailedEvent extends AdEvent {

    public AdShowFailedEvent(AdUnits units, String network, Long sessionId, String revenuePartner, String adSelectorId, Long requestId, Long showRequestedTime, EventPayloads payloads, String eM) throws JSONException {
        super(AdEventType.AD_SHOW_FAILED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                null,
                revenuePartner,
                buildPayload(payloads, adSelectorId, requestId, eM),
                showRequestedTime,
                true);
    }

    /**
     * Returns null while payloads is disabled. Otherwise eM is always put, so the result equals
     * what buildDetailed gives when eC, eD and highKvtThreshold are all null. A failed put is
     * logged as a warning and the partial object is still returned.
     */
    private static String buildPayload(EventPayloads payloads, String adSelectorId, Long requestId, String eM) {
        if (!payloads.enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
            payload.put("requestId", requestId);
            payload.put("eM", eM);
        } catch (JSONException e) {
            NavidadLogger.getLogger().warn("Error parsing field.");
        }
        return payload.toString();
    }
}
