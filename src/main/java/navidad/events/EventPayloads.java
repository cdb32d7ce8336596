/*
 * Builds the JSON strings that event classes pass as their payload argument, keyed by adSelectorId
 * and requestId plus a few optional fields. Every builder returns null until the shared enabled
 * flag is set to true, so with the default of false no event carries a payload. getInstance
 * creates one instance lazily, although each event receives an EventPayloads object as a
 * parameter. A JSONException from any put is logged as a warning, and the partly filled object is
 * still returned as a string.
 */
package navidad.events;

import ads.navidad.logging.NavidadLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayloads {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    public static EventPayloads instance;

    /**
     * Starts false; each builder checks it first and returns null for as long as it stays false.
     */
    @Deprecated
    public Boolean enabled = false;

    public static EventPayloads getInstance() {
        if (instance == null) instance = new EventPayloads();
        return instance;
    }

    /**
     * eC, eD and highKvtThreshold are added only when non-null. highKvtThreshold is put last, so
     * if that put throws, for instance on a non-finite double, the string still holds the keys put
     * before it.
     */
    public String buildDetailed(String adSelectorId, Long requestId, String eM, String eC, String eD, Double highKvtThreshold) {
        if (!enabled) return null;

        if (enabled) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("adSelectorId", adSelectorId);
                payload.put("requestId", requestId);
                payload.put("eM", eM);
                if (eC != null) payload.put("eC", eC);
                if (eD != null) payload.put("eD", eD);
                if (highKvtThreshold != null) payload.put("highKvtThreshold", highKvtThreshold);
            } catch (JSONException e) {
                NavidadLogger.getLogger().warn("Error parsing field.");
            }
            return payload.toString();
        }
        return null;
    }

    /**
     * Delegates to buildLoaded with every optional field null, so the result carries only
     * adSelectorId and requestId.
     */
    public String buildBasic(String adSelectorId, Long requestId) {
        if (!enabled) return null;

        return buildLoaded(adSelectorId, requestId, null, null, null, null, null);
    }

    public String buildLoaded(String adSelectorId, Long requestId, Boolean preloadUsed, String revenuePartner, Double highKvtThreshold, String creativeId, String campaignId) {
        if (!enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
            payload.put("requestId", requestId);
            if (preloadUsed != null) payload.put("preloadUsed", preloadUsed);
            if (revenuePartner != null) payload.put("revenuePartner", revenuePartner);
            if (highKvtThreshold != null) payload.put("highKvtThreshold", highKvtThreshold);
            if (creativeId != null) payload.put("creativeId", creativeId);
            if (campaignId != null) payload.put("campaignId", campaignId);
        } catch (JSONException e) {
            NavidadLogger.getLogger().warn("Error parsing field.");
        }
        return payload.toString();
    }

    public String buildSelector(String adSelectorId) {
        if (!enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
        } catch (JSONException e) {
            NavidadLogger.getLogger().warn("Error parsing field.");
        }
        return payload.toString();
    }

    public String buildRequest(String adSelectorId, Long requestId) {
        if (!enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
            payload.put("requestId", requestId);
        } catch (JSONException e) {
            NavidadLogger.getLogger().warn("Error parsing field.");
        }
        return payload.toString();
    }
}
