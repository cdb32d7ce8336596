/*
 * Builds the shown-callback event with showTime as the time and a buildRequest payload. The final
 * flag is set only when the unit type matches BANNER, MREC or NATIVE, so an INTERSTITIAL unit
 * yields false. units must be non-null because both its id and its type are read.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import app.ads.inventory.base.events.AdType;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdShownCallbackEvent extends AdEvent {

    public AdShownCallbackEvent(AdUnits units, String network, Long sessionId, int index, String adSelectorId, Long requestId, Long showTime, EventPayloads payloads) {
        super(AdEventType.AD_SHOWN_CALLBACK.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                network,
                sessionId,
                (long) index,
                null,
                payloads.buildRequest(adSelectorId, requestId),
                showTime,
                units.getType().matchesAny(AdType.BANNER, AdType.MREC, AdType.NATIVE));
    }
}
