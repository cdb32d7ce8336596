/*
 * Builds the show event under the NAVIDAD variant from the unit id alone; every other argument is
 * null except the final flag, which is true.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.NavidadVariant;

public class AdShowEvent extends AdEvent {

    public AdShowEvent(AdUnits units) {
        super(AdEventType.AD_SHOW.label,
                NavidadVariant.NAVIDAD.label,
                units.getId(),
                null,
                null,
                null,
                null,
                null,
                null,
                true);
    }

}
