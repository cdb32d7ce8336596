package app.inventory.sdk.core.common.params;

/** Per-adapter parameters the host passes to an adapter's constructor. */
public class AdParams {
}
