package app.ads.core.adapter;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.sdk.api.display.errors.CreativeRenderError;

/** What an adapter tells the mediation about its load and show. */
public interface AdapterProxyCallback {
    void onLoadSuccess();

    void onLoadFailed(CreativeLoadError error);

    void onShowStarted();

    void onShowSuccess();

    void onShowFailed(CreativeRenderError error);

    void onClicked();

    /** A rewarded ad was watched to its end. */
    default void onCompleted() {
    }

    void onClosed();
}
