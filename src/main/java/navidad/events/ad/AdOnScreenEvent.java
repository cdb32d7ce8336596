/*
 * Builds the on-screen event under the NAVIDAD_DEBUG variant from the unit id alone; every other
 * argument is null except the final flag, which is true.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.NavidadVariant;

public class AdOnScreenEvent extends AdEvent {

    public AdOnScreenEvent(AdUnits units) {
        super(AdEventType.AD_ON_SCREEN.label,
                NavidadVariant.NAVIDAD_DEBUG.label,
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
