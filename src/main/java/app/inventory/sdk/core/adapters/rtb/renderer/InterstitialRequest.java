package app.inventory.sdk.core.adapters.rtb.renderer;

import app.ads.sdk.api.display.errors.ErrorCode;

/** Hears whether the renderer loaded the creative. */
public interface InterstitialRequest {
    void onCreativeLoadSuccess();

    void onCreativeLoadFailure(ErrorCode errorCode, String message);
}
