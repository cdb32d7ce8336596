/*
 * Carries either a parsed bid response or a load error. Each constructor sets exactly one of them
 * and leaves the other null.
 */
package app.rtb.model;

import app.ads.sdk.api.display.errors.CreativeLoadError;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;

public class RtbResult {
    public CreativeLoadError error;
    public RtbResponseBody responseBody;

    public RtbResult(RtbResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    public RtbResult(CreativeLoadError err) {
        this.error = err;
    }
}
