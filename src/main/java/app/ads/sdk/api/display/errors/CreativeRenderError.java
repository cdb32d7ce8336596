package app.ads.sdk.api.display.errors;

import app.inventory.sdk.core.common.request.AdRequest;
import app.sdk.inventory.core.common.adapter.AdAdapter;

/** A failed ad show. */
public class CreativeRenderError {
    public final RenderErrorCode errorCode;
    public final String message;

    public CreativeRenderError(RenderErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Hook the adapters call before an auction that is not server to server. The host sets the
     * request's contexts and extras itself, so there is nothing to add here.
     */
    public static void prepareAdRequest(AdAdapter adapter, AdRequest request) {
    }
}
