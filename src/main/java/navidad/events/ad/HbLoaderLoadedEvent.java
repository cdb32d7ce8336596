/*
 * Builds the HB loader loaded event under NAVIDAD_HB with loadStarted as the time. Its payload is
 * made here: the data map, plus creativeId and campaignId, is nested under an hb key beside
 * adSelectorId and requestId.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import java.util.Map;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;
import ads.navidad.logging.NavidadLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HbLoaderLoadedEvent extends AdEvent {

    public HbLoaderLoadedEvent(AdUnits units, String hbNetwork, Long sessionId, int index, String adSelectorId, Long requestId, Long loadStarted, Map<String, String> data, EventPayloads payloads, String creativeId, String campaignId) throws JSONException {
        super(AdEventType.HB_LOADER_LOADED.label,
                NavidadVariant.NAVIDAD_HB.label,
                units.getId(),
                hbNetwork,
                sessionId,
                (long) index,
                null,
                buildPayload(payloads, adSelectorId, requestId, data, creativeId, campaignId),
                loadStarted,
                true);
    }

    /**
     * Returns null while payloads is disabled. The map is copied into a new object first, so a
     * non-null creativeId replaces any creativeId entry from data. hb is put before the ids, so an
     * exception while building it leaves them out, and the returned payload can then be {}.
     */
    private static String buildPayload(EventPayloads payloads, String adSelectorId, Long requestId, Map<String, String> data, String creativeId, String campaignId) {
        if (!payloads.enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            JSONObject hb = new JSONObject(data);
            if (creativeId != null) hb.put("creativeId", creativeId);
            if (campaignId != null) hb.put("campaignId", campaignId);
            payload.put("hb", hb);

            payload.put("adSelectorId", adSelectorId);
            payload.put("requestId", requestId);
        } catch (JSONException e) {
            NavidadLogger.getLogger().error("Error parsing field.", e);
        }
        return payload.toString();
    }
}
