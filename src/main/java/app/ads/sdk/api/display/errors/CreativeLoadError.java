package app.ads.sdk.api.display.errors;

/** A failed ad load: its code and message, and where known the upstream reason (such as an HTTP status) and details. */
public class CreativeLoadError {
    public final ErrorCode errorCode;
    public final String message;
    public final String reason;
    public final Object details;

    public CreativeLoadError(ErrorCode errorCode, String message) {
        this(errorCode, message, null, null);
    }

    public CreativeLoadError(ErrorCode errorCode, String message, String reason, Object details) {
        this.errorCode = errorCode;
        this.message = message;
        this.reason = reason;
        this.details = details;
    }
}
