package app.rtb.adapter;

import app.rtb.model.WinningContext;
import app.sdk.inventory.core.common.adapter.AdAdapter;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.Map;

/** What an RTB adapter offers the mediation about its bids: its bidders and its stored winning bid. */
public interface RtbAdapterCallbacks {
    Map<String, RtbBidderPayload> getBidders();

    /** The stored bid when it is still valid for the given adapter, else null. */
    WinningContext findWinningContext(AdAdapter adAdapter);

    WinningContext getWinningContext();
}
