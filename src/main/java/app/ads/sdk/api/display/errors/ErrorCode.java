package app.ads.sdk.api.display.errors;

/** Why an ad failed to load. */
public enum ErrorCode {
    SDK_INTERNAL_ERROR("sdk-internal-error"),
    NO_FILL("no-fill"),
    OTHER("other");

    public final String value;

    ErrorCode(String value) {
        this.value = value;
    }
}
