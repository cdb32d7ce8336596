/*
 * Reports a factory load failure as an event that uses a literal label outside AdEventType and the
 * SPECIAL variant. The exception's class name goes into the seventh argument and a JSON error
 * detail into the eighth.
 */
package navidad.events.ad;

import app.ads.inventory.base.events.AdEvent;
import app.ads.inventory.base.reporting.EventSink;
import app.sdk.inventory.core.AdConfig;
import navidad.events.NavidadVariant;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryNotLoadedEvent extends AdEvent {

    public FactoryNotLoadedEvent(String adId, String errorName, String errorDetail) {
        super("navidad-factory-not-loaded",
                NavidadVariant.SPECIAL.label,
                adId,
                null,
                null,
                null,
                errorName,
                errorDetail,
                null,
                true);
    }

    /**
     * Does nothing when adConfig or its eventSink is null; otherwise exception must be non-null.
     * For example, an IllegalStateException with message "boom" gives errorName
     * IllegalStateException and detail {"message":"boom"}, and the event is posted to the sink.
     */
    public static void report(AdConfig adConfig, Exception exception, String adId) {
        if (adConfig == null) return;

        EventSink sink = adConfig.eventSink;
        if (sink == null) return;

        String errorName = exception.getClass().getSimpleName();
        String message = exception.getMessage();

        JSONObject errorDetail = new JSONObject();
        try {
            errorDetail.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FactoryNotLoadedEvent event = new FactoryNotLoadedEvent(adId, errorName, errorDetail.toString());
        sink.post(event);
    }
}
