package app.ads.sdk.core.components.callbacks;

/** Receives the outcome of a fetch run by AdCallback.runWithTimeout. */
public interface ResponseCallback<T> {
    void onComplete(T response, FetchContext context);

    void onError(Throwable error, FetchContext context);

    void onTimeout(FetchContext context);
}
