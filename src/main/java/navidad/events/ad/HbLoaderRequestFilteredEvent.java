/*
 * Builds the HB loader request-filtered event under NAVIDAD_DEBUG with hbNetwork as the fourth
 * argument, adNetwork as the seventh and no index. Its buildBasic payload holds adSelectorId and
 * requestId and is null while payloads is disabled.
 */
package navidad.events.ad;

import com.ixtenix.inventory.api.core.AdUnits;

import app.ads.inventory.base.events.AdEvent;
import navidad.events.AdEventType;
import navidad.events.EventPayloads;
import navidad.events.NavidadVariant;

public class HbLoaderRequestFilteredEvent extends AdEvent {

    public HbLoaderRequestFilteredEvent(AdUnits units, String hbNetwork, Long sessionId, String adNetwork, String adSelectorId, Long requestId, EventPayloads payloads) {
        super(AdEventType.HB_LOADER_REQUEST_FILTERED.label,
                NavidadVariant.NAVIDAD_DEBUG.label,
                units.getId(),
                hbNetwork,
                sessionId,
                null,
                adNetwork,
                payloads.enabled ? payloads.buildBasic(adSelectorId, requestId) : null,
                null,
                true);
    }
}
