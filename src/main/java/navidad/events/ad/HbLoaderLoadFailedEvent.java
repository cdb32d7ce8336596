/*
 * Builds the HB loader load-failed event under NAVIDAD_HB with loadError.reason as the seventh
 * argument. The error is mapped into buildDetailed: message to eM, errorCode.value to eC, and
 * details, turned into a string when present, to eD. loadError and its errorCode must be non-null.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class HbLoaderLoadFailedEvent extends AdEvent {

    public HbLoaderLoadFailedEvent(AdUnits units, String hbNetwork, Long sessionId, int index, String adSelectorId, Long requestId, Long loadStarted, EventPayloads payloads, CreativeLoadError loadError) {
        super(AdEventType.HB_LOADER_LOAD_FAILED.label,
                NavidadVariant.NAVIDAD_HB.label,
                units.getId(),
                hbNetwork,
                sessionId,
                (long) index,
                loadError.reason,
                payloads.buildDetailed(adSelectorId, requestId, loadError.message, loadError.errorCode.value, loadError.details == null ? null : loadError.details.toString(), null),
                loadStarted,
                true);
    }
}
