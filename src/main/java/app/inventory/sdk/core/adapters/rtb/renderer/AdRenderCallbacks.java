package app.inventory.sdk.core.adapters.rtb.renderer;

import app.ads.sdk.api.display.errors.RenderErrorCode;

/** Hears what happens while the renderer shows the creative. */
public interface AdRenderCallbacks {
    void onCreativeRenderSuccess();

    void onCreativeRenderFailure(RenderErrorCode errorCode, String message);

    void onCreativeRenderClicked();

    void onCreativeRenderClosed();

    /** A rewarded creative was watched to its end. */
    default void onCreativeRenderCompleted() {
    }
}
