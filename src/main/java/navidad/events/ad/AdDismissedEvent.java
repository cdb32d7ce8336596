/*
 * Builds the dismissed event with a payload made here rather than through EventPayloads; it adds a
 * give-reward key beside adSelectorId and requestId. The final flag depends on the unit type: it
 * is false for INTERSTITIAL and REWARDED units and true for every other type.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import app.ads.inventory.base.events.AdType;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;
import ads.navidad.logging.NavidadLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDismissedEvent extends AdEvent {

    public AdDismissedEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Long showTime, EventPayloads payloads, Boolean giveReward) throws JSONException {
        super(AdEventType.AD_DISMISSED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                buildPayload(payloads, adSelectorId, requestId, giveReward),
                showTime,
                units.getType() != AdType.INTERSTITIAL && units.getType() != AdType.REWARDED);
    }

    /**
     * Returns null while payloads is disabled. give-reward is written only when giveReward is
     * non-null, so TRUE yields adSelectorId, requestId and give-reward true, while null leaves
     * just the first two keys.
     */
    private static String buildPayload(EventPayloads payloads, String adSelectorId, Long requestId, Boolean giveReward) {
        if (!payloads.enabled) return null;

        JSONObject payload = new JSONObject();
        try {
            payload.put("adSelectorId", adSelectorId);
            payload.put("requestId", requestId);
            if (giveReward != null) payload.put("give-reward", giveReward);
        } catch (JSONException e) {
            NavidadLogger.getLogger().warn("Error parsing field.");
        }
        return payload.toString();
    }
}
