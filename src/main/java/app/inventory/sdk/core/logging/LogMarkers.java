/*
 * Gives an SLF4J marker named after an ad type's value; the private constructor keeps the class
 * static-only.
 */
package app.inventory.sdk.core.logging;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import app.ads.inventory.base.events.AdType;

/** Log markers of the ad SDK. */
public final class LogMarkers {
    private LogMarkers() {
    }

    public static Marker forAdType(AdType adType) {
        return MarkerFactory.getMarker(adType.value);
    }
}
