/*
 * Builds the preload-requested event with no index, time or seventh argument, and with a payload
 * made here that holds only adSelectorId.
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

public class AdPreloadRequestedEvent extends AdEvent {

    public AdPreloadRequestedEvent(AdUnits units, String network, Long sessionId, String adSelectorId, EventPayloads payloads) throws JSONException {
        super(AdEventType.AD_PRELOAD_REQUESTED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                null,
                null,
                buildPayload(payloads, adSelectorId),
                null,
                true);
    }

    /**
     * Returns null while payloads is disabled. Unlike the shared builders, a JSONException here is
     * logged as an error together with the exception. The object is still serialized, so it gives
     * {} when the single put fails.
     */
    private static String buildPayload(EventPayloads payloads, String adSelectorId) {
        if (!payloads.enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
        } catch (JSONException e) {
            NavidadLogger.getLogger().error("Error parsing field.", e);
        }
        return payload.toString();
    }
}
