/*
 * Builds the selection-started event from only the unit id and session id; every other argument is
 * null except the final flag, which is true.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.NavidadVariant;

public class AdSelectionStartedEvent extends AdEvent {

    public AdSelectionStartedEvent (AdUnits units, Long sessionId) {
        super(AdEventType.AD_SELECTION_STARTED.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                null,
                sessionId,
                null,
                null,
                null,
                null,
                true);
    }
}
