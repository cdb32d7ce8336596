package app.inventory.sdk.core.auction.model;

/** How an RTB auction is run; S2S adds the device extras to the bid request. */
public enum AuctionType {
    S2S
}
