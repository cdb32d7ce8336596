/*
 * Holds one winning bid's data plus the state carried through loading, showing and notification.
 * isExpired tests only deadlineMillis. isBidValid tests expiryMillis, the price threshold from the
 * adapter's parameter map and whether the bidder lists the renderer id.
 */
package app.rtb.model;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.sdk.inventory.core.common.adapter.AdAdapter;
import ads.navidad.logging.NavidadLogger;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinningContext {
    public RtbResponseBody.SeatBid seatBid;
    public boolean isCached;
    public String markup = null;

    public RtbBidderPayload bidderPayload;

    /**
     * Zero means no deadline, so isExpired returns false.
     */
    public long deadlineMillis = 0;

    /**
     * Defaults to 0, which isBidValid treats as already expired until a real time is set.
     */
    public long expiryMillis;

    public List<String> renderers;

    /**
     * Copied into the adapter's price after a preload, and compared against the threshold in
     * isBidValid.
     */
    public double bidPrice = 0.0;

    public String adId;

    public String bidId;

    /**
     * sessionId, price and renderId are overwritten by NotificationSender before it builds the
     * notification url.
     */
    public String sessionId;

    public Double price;

    public String creativeId;

    public String campaignId;

    public String revenuePartner;

    public String notificationUrl;

    public String impressionId;

    public String renderId;

    /**
     * A non-null value marks a failed fetch; handlePreloadResult then reports it instead of
     * loading.
     */
    public CreativeLoadError error;

    public Map<String, List<String>> responseHeaders = null;

    public Map<String, String> extras = null;

    public HashMap<String, String> auctionData;

    public RtbRequest requestInfo;

    public String cacheId;

    public String bidderName;

    public List<String> impressions;

    public boolean isExpired() {
        // The deadline counts as reached at its own millisecond: a deadline of 1000 is expired at
        // time 1000.
        return deadlineMillis > 0 && deadlineMillis <= System.currentTimeMillis();
    }
    /*
     * Checks whether the bid is still valid for the given renderer and adapter.
     */
    public boolean isBidValid(String rendererId, AdAdapter adapter) {
        boolean validResult = false;
        // Stays at 0 when the adapter supplies no threshold, so any non-negative price passes the
        // price check.
        double priceThreshold =0.0d;
        Map<String, Object> parameterMap;
        if (adapter instanceof RtbExtParameters && (parameterMap = ((RtbExtParameters) adapter).toParameterMap()) != null && parameterMap.containsKey(RtbExtParameters.PARAMETER_PRICE_THRESHOLD)) {
            // The stored value must be a Double, or this cast throws.
            priceThreshold = (Double) parameterMap.get(RtbExtParameters.PARAMETER_PRICE_THRESHOLD);
        } else {
            NavidadLogger.getLogger().warn("getPriceThresholdForAdAdapter() - AdAdapter not instance of RtbExtParameters");
        }
        // Checks run in order: missing payload or renderer ids, expiry, price, then renderer id.
        // Only the first failure is logged.
        if (bidderPayload == null || bidderPayload.getRendererIds() == null) {
            NavidadLogger.getLogger().debug("isRtbBidValid() - winningContext does not contain a bid, bidder or renderer.");
        } else if (expiryMillis < System.currentTimeMillis()) {
            NavidadLogger.getLogger().debug("isRtbBidValid() - winningContext data is expired.");
        } else if (bidPrice < priceThreshold) {
            NavidadLogger.getLogger().debug("isRtbBidValid() - winningContext bid price is lower than threshold.");
        } else if (bidderPayload.getRendererIds().contains(rendererId)) {
            validResult = true;
        } else {
            NavidadLogger.getLogger().debug("isRtbBidValid() - winningContext bidder renderers does not contain selected adapter for rendering.");
        }
        return validResult;
    }
}
