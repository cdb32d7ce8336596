/*
 * Builds the shown event with showTime as the time and a buildRequest payload. The final flag is
 * set only when the unit type matches INTERSTITIAL, REWARDED or AUTO_NEWS, so a BANNER unit yields
 * false. units must be non-null because both its id and its type are read.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import app.ads.inventory.base.events.AdType;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdShownEvent extends AdEvent {

    public AdShownEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Long showTime, EventPayloads payloads) {
        super(AdEventType.AD_SHOWN.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                payloads.buildRequest(adSelectorId, requestId), showTime,
                units.getType().matchesAny(AdType.INTERSTITIAL, AdType.REWARDED, AdType.AUTO_NEWS));
    }
}
