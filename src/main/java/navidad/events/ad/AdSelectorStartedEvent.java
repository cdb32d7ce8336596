/*
 * Builds the selector-started event under NAVIDAD_DEBUG with the session id and a buildSelector
 * payload holding adSelectorId. This event takes no network argument, and buildSelector returns
 * null by itself while payloads is disabled.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdSelectorStartedEvent extends AdEvent {

    public AdSelectorStartedEvent(AdUnits units, Long sessionId, String adSelectorId, EventPayloads payloads) {
        super(AdEventType.AD_SELECTOR_STARTED.label,
                NavidadVariant.NAVIDAD_DEBUG.label,
                units.getId(),
                null,
                sessionId,
                null,
                null,
                payloads.buildSelector(adSelectorId),
                null,
                true);
    }
}
