/*
 * Builds the selection-start-failed event from the unit id and session id. network goes into the
 * seventh argument while the fourth stays null, and the event has no payload, index or time.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.NavidadVariant;

public class AdSelectionStartFailedEvent extends AdEvent {

    public AdSelectionStartFailedEvent(AdUnits units, Long sessionId, String network) {
        super(AdEventType.AD_SELECTION_START_FAILED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                null,
                sessionId,
                null,
                network,
                null,
                null,
                true);
    }
}
