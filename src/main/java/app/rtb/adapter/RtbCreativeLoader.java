/*
 * Runs one header-bidding auction, turns its response into a WinningContext, then loads and shows
 * the interstitial creative for the chosen bid. getWinningContext builds and posts the bid request
 * and picks the first usable bid. loadCreative takes that context and either renders the bid's
 * inline markup or fetches markup from its notice URL. renderCreative shows the loaded view in the
 * activity kept by loadCreative. The methods share state only through the InterstitialRenderer and
 * WinningContext they are given, so loadCreative must run before renderCreative on the same
 * renderer.
 */
package app.rtb.adapter;

import android.app.Activity;
import android.content.Context;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.sdk.api.display.errors.ErrorCode;
import app.ads.sdk.api.display.errors.RenderErrorCode;
import app.ads.inventory.base.events.AdType;
import app.sdk.inventory.core.AdConfig;
import app.inventory.sdk.core.adapters.rtb.renderer.AdRenderCallbacks;
import ads.rtb.size.AdSize;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRequest;
import app.sdk.inventory.core.common.execution.AdCallback;
import app.inventory.sdk.core.auction.model.AuctionType;
import app.rtb.model.WinningContext;
import app.rtb.model.RtbHttpClient;
import app.rtb.model.RtbRequestMerger;
import app.rtb.model.RtbResult;
import app.inventory.sdk.core.logging.LogMarkers;
import ads.navidad.logging.NavidadLogger;
import ads.rtb.bidrequest.DeviceInfoEnricher;
import ads.rtb.bidrequest.RequestEnricher;
import ads.rtb.bidrequest.RtbRequestBuilder;
import ads.rtb.bidrequest.SdkConfig;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RtbCreativeLoader {
    /**
     * Merges the built bid request with the adapter payload into the HTTP body; getWinningContext
     * treats a null result as a failed call.
     */
    public RtbRequestMerger rtbRequestMerger;

    public RtbCreativeLoader(RtbRequestMerger rtbRequestMerger) {
        this.rtbRequestMerger = rtbRequestMerger;
    }

    /**
     * Copies the activity, request and context onto the renderer before choosing a source for the
     * markup. It expects winningContext.seatBid to be set, which getWinningContext does only on
     * success. The no-bid failure is reported straight to request, which is also handed to
     * renderMarkup.
     */
    public void loadCreative(InterstitialRenderer interstitialRenderer, WinningContext winningContext, Activity activity, InterstitialRequest request) {
        NavidadLogger.getLogger().debug("loadCreative() - Entry");
        // The activity is held weakly so the renderer does not keep it alive; renderCreative
        // reports a render failure if it has been collected by then.
        interstitialRenderer.activityRef = new WeakReference<>(activity);
        interstitialRenderer.request = request;
        interstitialRenderer.winningContext = winningContext;

        // getWinningContext marked this bid on the seat bid through setWinningBid.
        RtbResponseBody.SeatBid.Bid bid = winningContext.seatBid.getWinningBid();

        // Inline markup (adm) takes precedence: a bid carrying both adm and a notice URL is
        // rendered from adm without any fetch.
        if (bid != null && bid.getAdm() != null) {
            interstitialRenderer.renderMarkup(bid.getAdm(), winningContext.bidderPayload.getInterstitialRenderingControlMap(), interstitialRenderer.context, activity, request, winningContext.isCached, winningContext.adId, winningContext.bidId);
            NavidadLogger.getLogger().debug("loadCreative() - Exit");

        } else if (bid != null && bid.getNUrl() != null) {
            String url = bid.getNUrl();
            RtbHttpClient httpClient = interstitialRenderer.httpClient;
            AdCallback adCallback = interstitialRenderer.adCallback;
            // The renderer is assigned as the fetch target before the fetch is scheduled, so it is
            // in place before any result can reach fetchCallback.
            httpClient.target = interstitialRenderer;
            // Fetch the markup from the notice url, giving up after 15 seconds.
            adCallback.runWithTimeout(() -> RtbHttpClient.fetchHtml(url), httpClient.fetchCallback, 15000L, null);
            NavidadLogger.getLogger().debug("loadCreative() - Exit");

        } else {
            request.onCreativeLoadFailure(ErrorCode.SDK_INTERNAL_ERROR, "Bid cant be null.");
            NavidadLogger.getLogger().debug("loadCreative() - Exit");
        }
    }

    /**
     * Always returns a new, non-null WinningContext: on success it carries the chosen bid and its
     * bidder, otherwise only its error is set. Network or body failures become SDK_INTERNAL_ERROR,
     * and a response without a usable bid becomes NO_FILL.
     */
    public WinningContext getWinningContext(Context context, AdType adType, String networkId, boolean testMode,
                                            RtbAdapterPayload rtbAdapterPayload, AdConfig adConfig, AdSize adSize, String adUnitId,
                                            AuctionType auctionType, Map<String, Object> adRequestExtras, Double fallbackBidFloorPrice) {

        List<RequestEnricher> enrichers = new ArrayList<>();
        SdkConfig sdkConfig = new SdkConfig(adConfig.sdkInfo, adConfig.appInfo, networkId, testMode, adRequestExtras, fallbackBidFloorPrice);

        // Device info enrichment is added only for S2S auctions; other auction types build the
        // request with an empty enricher list.
        if (auctionType == AuctionType.S2S) {
            DeviceInfoEnricher deviceInfoEnricher = new DeviceInfoEnricher(sdkConfig, context, rtbAdapterPayload.getBidders());
            enrichers.add(deviceInfoEnricher);
        }
        RtbRequestBuilder rtbRequestBuilder = new RtbRequestBuilder(Boolean.TRUE.equals(rtbAdapterPayload.isTestMode()), sdkConfig, context, rtbAdapterPayload, adSize, adType, enrichers, adUnitId, auctionType);

        NavidadLogger.getLogger().info(LogMarkers.forAdType(adType), "Preload started for {} - {} - {}", networkId, adUnitId, adType.value);

        RtbHttpClient rtbHttpClient = new RtbHttpClient(rtbAdapterPayload.getServerUrl(), context);
        RtbResult bidResponse;
        // A null body, or an IOException from the merge or the fetch, is folded into an RtbResult
        // error, so the selection below always has a result to inspect.
        try {
            String httpRequestBody = rtbRequestMerger.buildMergedRequest(rtbRequestBuilder, rtbAdapterPayload);
            if (httpRequestBody != null) {
                bidResponse = rtbHttpClient.fetchBid(httpRequestBody);

            } else {
                NavidadLogger.getLogger().warn("HB call failed, body for request is null.");
                bidResponse = new RtbResult(new CreativeLoadError(ErrorCode.SDK_INTERNAL_ERROR, "Body for request is null."));
            }
        } catch (IOException e) {
            NavidadLogger.getLogger().error("HB call failed.", e);
            bidResponse = new RtbResult(new CreativeLoadError(ErrorCode.SDK_INTERNAL_ERROR, e.getMessage()));
        }

        NavidadLogger.getLogger().debug("getWinningContext() - Entry");
        WinningContext winningContext = new WinningContext();
        if (bidResponse.error == null) {
            List<RtbResponseBody.SeatBid> seatBids = bidResponse.responseBody.getSeatBid();
            String auctionId = bidResponse.responseBody.getId();
            Iterator<RtbResponseBody.SeatBid> seatBidIterator = seatBids.iterator();
            // The labelled loop lets the first qualifying bid end the search across all seat bids
            // at once.
            seatBidLoop:
            while (true) {
                // Running out of seat bids without a qualifying bid, including an empty seat bid
                // list, yields NO_FILL.
                if (!seatBidIterator.hasNext()) {
                    NavidadLogger.getLogger().debug("getWinningContext() - Missing prebid data in RTB response.");
                    winningContext.error = new CreativeLoadError(ErrorCode.NO_FILL, "Missing prebid data in RTB response.");
                    NavidadLogger.getLogger().debug("getWinningContext() - Exit");
                    break;
                }
                RtbResponseBody.SeatBid seatBid = seatBidIterator.next();
                List<RtbResponseBody.SeatBid.Bid> bids = seatBid.getBid();
                // An empty bid list in any seat bid stops the whole search with NO_FILL, even if
                // later seat bids remain.
                if (bids.size() == 0) {
                    NavidadLogger.getLogger().debug("getWinningContext() - Missing bid in RTB response.");
                    winningContext.error = new CreativeLoadError(ErrorCode.NO_FILL, "Missing bid in RTB response.");
                    NavidadLogger.getLogger().debug("getWinningContext() - Exit");
                    break;
                }
                // A bid qualifies only when ext.prebid.targeting carries an hb_bidder whose name
                // is a key in the payload's bidders map. Any other bid is skipped, and the next
                // bid, then the next seat bid, is tried.
                for (RtbResponseBody.SeatBid.Bid bid : bids) {
                    RtbResponseBody.SeatBid.Bid.Ext ext = bid.getExt();
                    if (ext == null) {
                        continue;
                    }
                    RtbResponseBody.SeatBid.Bid.Ext.Prebid prebid = ext.getPrebid();
                    if (prebid == null) {
                        continue;
                    }
                    Map<String, Object> targeting = prebid.getTargeting();
                    if (targeting == null) {
                        continue;
                    }
                    String bidderName = (String) targeting.get("hb_bidder");
                    if (bidderName == null) {
                        continue;
                    }
                    HashMap<String, String> auctionData = new HashMap<>();
                    // A missing auction id is stored as an empty string, and the price is stored
                    // in its String.valueOf form, so 1.25 becomes "1.25".
                    auctionData.put("auctionId", auctionId != null ? auctionId : "");
                    auctionData.put("winningBid", String.valueOf(bid.getPrice()));
                    if (targeting.containsKey("hb_bidder")) {
                        auctionData.put("revenuePartner", (String) targeting.get("hb_bidder"));
                    }
                    auctionData.put("revenuePartner", bidderName);
                    // hb_cache_id is optional; the cache id stays null when targeting lacks it.
                    String cacheId = targeting.containsKey("hb_cache_id") ? (String) targeting.get("hb_cache_id") : null;
                    RtbBidderPayload bidderPayload = rtbRequestBuilder.payload.getBidders().get(bidderName);
                    if (bidderPayload == null) {
                        continue;
                    }
                    // exp is in seconds: exp 30 sets the deadline 30000 ms after now. Without exp
                    // the deadline field keeps its prior value.
                    if (bid.getExp() != null) {
                        winningContext.deadlineMillis = System.currentTimeMillis() + bid.getExp() * 1000L;
                    }
                    winningContext.bidPrice = bid.getPrice();
                    winningContext.auctionData = auctionData;
                    winningContext.requestInfo = rtbRequestBuilder.requestInfo;
                    winningContext.seatBid = seatBid;
                    seatBid.setWinningBid(bid);
                    winningContext.bidderPayload = bidderPayload;
                    // Expiry is measured from this moment using the payload's validity period,
                    // independent of the bid's own exp: 300 seconds gives now plus 300000 ms.
                    winningContext.expiryMillis = System.currentTimeMillis() + rtbRequestBuilder.payload.getHbValidPeriodSeconds() * 1000;
                    winningContext.cacheId = cacheId;
                    winningContext.notificationUrl = rtbRequestBuilder.payload.getEventTrackingUrl();
                    if (winningContext.responseHeaders == null) {
                        winningContext.responseHeaders = new HashMap<>();
                    }
                    // Every targeting entry is copied into responseHeaders as a one-element list;
                    // the cast assumes each targeting value is a String.
                    for (Map.Entry<String, Object> entry : targeting.entrySet()) {
                        winningContext.responseHeaders.put(entry.getKey(), Arrays.asList((String) entry.getValue()));
                    }
                    winningContext.bidId = rtbRequestBuilder.config.getBidId(rtbRequestBuilder.context);
                    winningContext.adId = "ExamplePartner";
                    winningContext.campaignId = bid.getCId();
                    winningContext.creativeId = bid.getCrId();
                    winningContext.bidderName = bidderName;
                    winningContext.revenuePartner = bidderName;
                    winningContext.impressionId = bid.getImpId();
                    // isCached is set only when the payload enables OM and the bid's api equals 7;
                    // otherwise it keeps its default.
                    if (Boolean.TRUE.equals(rtbRequestBuilder.payload.isOmEnabled()) && bid.getApi() == 7) {
                        winningContext.isCached = true;
                    }
                    List<String> impressions = prebid.getImpressions();
                    if (impressions != null) {
                        winningContext.impressions = impressions;
                    }
                    NavidadLogger.getLogger().debug("getWinningContext() - Exit");
                    break seatBidLoop;
                }
            }
        } else {
            NavidadLogger.getLogger().warn("getWinningContext() - {}", bidResponse.error.message);
            winningContext.error = bidResponse.error;
            NavidadLogger.getLogger().debug("getWinningContext() - Exit");
        }

        // A null error here means the loop stopped on a winning bid, so bidderPayload is non-null.
        if (winningContext.error == null) {
            NavidadLogger.getLogger().info(LogMarkers.forAdType(adType), "Preload completed successfully for {} - {} - {}", networkId, adUnitId, adType.value);
            NavidadLogger.getLogger().debug(LogMarkers.forAdType(adType), " - winner: {}", winningContext.bidderPayload.getNetworkId());

            if (winningContext.responseHeaders != null) {
                try {
                    // The targeting copy is serialized only for the debug log; a
                    // NullPointerException from it is logged and does not fail the preload.
                    JSONObject json = new JSONObject(winningContext.responseHeaders);
                    NavidadLogger.getLogger().debug("Targeting params got: {}", json.toString());
                } catch (NullPointerException ex) {
                    NavidadLogger.getLogger().error(ex.getMessage(), ex);
                }
            }
        } else {
            NavidadLogger.getLogger().info(LogMarkers.forAdType(adType), "Preload failed for {} - {} - {} - error: {} - {}", networkId, adUnitId, adType.value, winningContext.error.errorCode.value, winningContext.error.message);
        }

        return winningContext;
    }

    /**
     * Shows the view prepared by loadCreative and installs the callbacks that receive render
     * events. If the weakly held activity is gone, it fails with RenderErrorCode.OTHER instead.
     */
    public void renderCreative(InterstitialRenderer interstitialRenderer, AdRenderCallbacks adRenderCallbacks) {
        NavidadLogger.getLogger().debug("renderCreative - interstitial");
        Activity activity = interstitialRenderer.activityRef.get();
        interstitialRenderer.renderCallbacks = adRenderCallbacks;
        if (activity != null) {
            interstitialRenderer.adView.show(activity);
        } else {
            adRenderCallbacks.onCreativeRenderFailure(RenderErrorCode.OTHER, "Activity null");
        }
    }
}
