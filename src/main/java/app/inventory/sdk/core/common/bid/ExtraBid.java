package app.inventory.sdk.core.common.bid;

/** A bid the host passes to an adapter's constructor besides its own. */
public class ExtraBid {
}
