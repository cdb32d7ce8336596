package app.rtb.adapter;

/** Marks an adapter that renders RTB bids; its bid methods are those of RtbAdapterCallbacks. */
public interface RtbAdapterDelegate {
}
