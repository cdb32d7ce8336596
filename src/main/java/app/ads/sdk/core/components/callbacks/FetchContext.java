package app.ads.sdk.core.components.callbacks;

/** What a caller of AdCallback.runWithTimeout hands back to its ResponseCallback with the outcome. */
public class FetchContext {
}
