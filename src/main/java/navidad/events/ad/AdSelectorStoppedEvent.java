/*
 * Builds the selector-stopped event under NAVIDAD_DEBUG with network as the seventh argument. Its
 * payload holds only adSelectorId, from buildSelector, and is null while payloads is disabled; the
 * fourth argument and the index stay null.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class AdSelectorStoppedEvent extends AdEvent {

    public AdSelectorStoppedEvent(AdUnits units, Long sessionId, String network, String adSelectorId, EventPayloads payloads) {
        super(AdEventType.AD_SELECTOR_STOPPED.label,
                NavidadVariant.NAVIDAD_DEBUG.label,
                units.getId(),
                null,
                sessionId,
                null,
                network,
                payloads.enabled ? payloads.buildSelector(adSelectorId) : null,
                null,
                true);
    }
}
