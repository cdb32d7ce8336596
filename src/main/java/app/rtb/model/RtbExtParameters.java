/*
 * Exposes adapter parameters as a map; isBidValid reads the price threshold key.
 */
package app.rtb.model;

import java.util.Map;

public interface RtbExtParameters {
    String PARAMETER_PRICE_THRESHOLD = "price_threshold";

    Map<String, Object> toParameterMap();
}
