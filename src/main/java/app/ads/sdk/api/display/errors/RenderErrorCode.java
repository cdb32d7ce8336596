package app.ads.sdk.api.display.errors;

/** Why an ad failed to show. */
public enum RenderErrorCode {
    OTHER,
    AD_EXPIRED
}
