/*
 * Adapts the RTB flow to the base interstitial adapter. It obtains a WinningContext, has
 * RtbCreativeLoader load the creative into a single renderer, and forwards the renderer's load and
 * render events to the base report methods. Loading takes one of two paths: a context supplied on
 * the ad request is used directly, otherwise a preload runs the auction and hands its result back
 * through taskRunner. showAd needs a loaded, unexpired context, and cleanupAdapter drops the
 * renderer so later loads report an error.
 */
package app.rtb.adapter;

import android.app.Activity;
import android.content.Context;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.sdk.api.display.errors.CreativeRenderError;
import app.ads.sdk.api.display.errors.ErrorCode;
import app.ads.sdk.api.display.errors.RenderErrorCode;
import app.ads.inventory.base.events.AdType;
import app.sdk.inventory.core.AdConfig;
import app.inventory.sdk.core.adapters.rtb.renderer.AdRenderCallbacks;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRequest;
import app.inventory.sdk.core.adapters.rtb.renderer.RtbContextProvider;
import app.inventory.sdk.core.base.interstitial.BaseInterstitialAdapter;
import app.sdk.inventory.core.common.adapter.AdAdapter;
import app.inventory.sdk.core.common.params.AdParams;
import app.inventory.sdk.core.common.bid.ExtraBid;
import app.sdk.inventory.core.common.execution.AdCallback;
import app.inventory.sdk.core.common.request.AdRequest;
import app.rtb.model.WinningContext;
import app.rtb.model.RtbExtParameters;
import app.inventory.sdk.core.auction.model.AuctionType;
import ads.navidad.logging.NavidadLogger;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtbInterstitialAdapter extends BaseInterstitialAdapter implements RtbAdapterCallbacks, RtbAdapterDelegate, InterstitialRequest, AdRenderCallbacks, RtbExtParameters {
    /**
     * Holds the bidders, server URL and price threshold for this adapter; getBidders and
     * toParameterMap read from it.
     */
    public RtbAdapterPayload payload;

    public RtbContextProvider contextProvider;
    public RtbCreativeLoader creativeLoader;
    public AuctionType auctionType;

    /**
     * The one renderer used for loading and showing; it is null after cleanupAdapter, and both
     * load paths check for that before loading.
     */
    public InterstitialRenderer preloadedCreative;
    /**
     * Set by internalPreload, or by loadAd from the request's contexts. showAd and
     * findWinningContext read it, and a non-null value with no request contexts makes a further
     * loadAd fail.
     */
    public WinningContext winningContext;

    public RtbInterstitialAdapter(String networkName,
                                  String adUnitId,
                                  boolean testMode,
                                  int eCPM,
                                  RtbAdapterPayload payload,
                                  List<ExtraBid> extraBids,
                                  AdConfig adConfig,
                                  AdCallback adCallback,
                                  AdParams adParams,
                                  RtbContextProvider contextProvider,
                                  InterstitialRenderer interstitialCreativeWrapper,
                                  RtbCreativeLoader creativeLoader,
                                  AuctionType auctionType,
                                  double fallbackBidFloorPrice) {
        super(
                networkName,
                adUnitId,
                testMode,
                eCPM,
                extraBids,
                adConfig,
                adCallback,
                adParams,
                fallbackBidFloorPrice);

        this.contextProvider = contextProvider;
        this.creativeLoader = creativeLoader;
        this.payload = payload;
        this.preloadedCreative = interstitialCreativeWrapper;
        this.auctionType = auctionType;
    }

    @Override
    public void cleanupAdapter() {
        NavidadLogger.getLogger().debug("cleanupAdapter() - Entry");
        if (preloadedCreative != null) {
            preloadedCreative.cleanup();
        }

        preloadedCreative = null;
    }

    @Override
    public void showAd(Activity activity) {
        NavidadLogger.getLogger().debug("showAd() - Entry");
        if (winningContext == null) {
            onCreativeRenderFailure(RenderErrorCode.OTHER, "WinningContext null");
        } else if (winningContext.isExpired()) {
            CreativeRenderError error = new CreativeRenderError(RenderErrorCode.AD_EXPIRED, "Rtb Interstitial ad bid expiration reached");
            taskRunner.post(() -> reportRenderError(error));
        } else {
            reportShow();
            creativeLoader.renderCreative(this.preloadedCreative, this);
            NavidadLogger.getLogger().debug("showAd() - Exit");
        }
    }

    @Override
    public void loadAd(Activity activity) {
        NavidadLogger.getLogger().debug("loadAd() - Entry");
        if (adRequest != null && adRequest.contexts != null && !adRequest.contexts.isEmpty()) {

            // Use the last provided context whose bidder renders this ad unit.
            WinningContext winningContext = null;
            for (WinningContext candidate : adRequest.contexts) {
                if (candidate != null) {
                    RtbBidderPayload bidderPayload = candidate.bidderPayload;
                    // A candidate matches when its bidder's renderer ids include adUnitId. Null
                    // candidates and candidates without renderer ids are skipped, and a later
                    // match replaces an earlier one.
                    if (bidderPayload != null && bidderPayload.getRendererIds() != null
                            && candidate.bidderPayload.getRendererIds().contains(adUnitId)) {
                        winningContext = candidate;
                    }
                }
            }
            // Loading needs both a match and a renderer that has not been cleaned up; if either is
            // missing, an OTHER load error is reported.
            if (this.preloadedCreative != null && winningContext != null) {
                this.winningContext = winningContext;
                creativeLoader.loadCreative(this.preloadedCreative, winningContext, activity, this);
            } else {
                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", adUnitId, networkName);
                reportLoadError(new CreativeLoadError(ErrorCode.OTHER,
                        "O7InventoryRendererAdapter already cleaned up"));
            }
        } else if (this.winningContext == null) {
            this.taskRunner.execute(() -> internalPreload(activity));
        } else {
            NavidadLogger.getLogger().info("Preload failed for {} and network: {}", adUnitId, networkName);
            reportLoadError(new CreativeLoadError(ErrorCode.NO_FILL, "Failed to load ad for RTB renderer."));
        }
        NavidadLogger.getLogger().debug("loadAd() - Exit");
    }

    /**
     * Runs the auction, stores its context and price, then posts handleLoadedCreative to
     * taskRunner so the result is handled there. The floor price argument is null, and request
     * extras are passed only when a request exists.
     */
    public void internalPreload(Activity activity) {
        AdRequest request = this.adRequest;
        NavidadLogger.getLogger().debug("internalPreload() - Entry");
        // The request preparation step runs only for auctions other than S2S.
        if (auctionType != AuctionType.S2S) {
            CreativeRenderError.prepareAdRequest(this, adRequest);
        }
        winningContext = creativeLoader.getWinningContext(activity,
                AdType.INTERSTITIAL,
                networkName,
                testMode,
                payload,
                adConfig,
                contextProvider.getAdSize(activity),
                adUnitId,
                auctionType,
                request != null ? request.extras : null,
                null);

        // The price is copied even when the auction failed, taking whatever bidPrice the failed
        // context holds.
        this.price = winningContext.bidPrice;
        NavidadLogger.getLogger().debug("internalPreload() - Exit");

        this.taskRunner.post(() -> handleLoadedCreative(activity));
    }

    /**
     * An auction error becomes NO_FILL carrying the error's message, reason and details. Otherwise
     * the stored context is checked again through findWinningContext before loading. A renderer
     * dropped by cleanupAdapter gives an OTHER error.
     */
    public void handleLoadedCreative(Activity activity) {
        if (winningContext.error != null) {

            NavidadLogger.getLogger().info("Preload failed for {} and network: {}", adUnitId, networkName);
            reportLoadError(new CreativeLoadError(ErrorCode.NO_FILL, winningContext.error.message, winningContext.error.reason, winningContext.error.details));
        } else {
            WinningContext winningContext = findWinningContext(this);
            if (winningContext != null) {
                if (this.preloadedCreative != null) {
                    creativeLoader.loadCreative(this.preloadedCreative, winningContext, activity, this);
                } else {
                    NavidadLogger.getLogger().info("Preload failed for {} and network: {}", adUnitId, networkName);
                    reportLoadError(new CreativeLoadError(ErrorCode.OTHER,
                            "O7InventoryRendererAdapter already cleaned up"));
                }
            } else {

                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", adUnitId, networkName);
                reportLoadError(new CreativeLoadError(ErrorCode.NO_FILL, "Rtb winning context is null"));
            }
        }
    }

    @Override
    public void release() {
        // DO nothing
    }

    @Override
    public void onCreativeLoadSuccess() {
        NavidadLogger.getLogger().debug("onCreativeLoadSuccess() - Entry");
        reportLoadSuccess();
        NavidadLogger.getLogger().debug("onCreativeLoadSuccess() - Exit");
    }

    @Override
    public void onCreativeLoadFailure(ErrorCode errorCode, String errorMessage) {
        NavidadLogger.getLogger().debug("onCreativeLoadFailure() - Entry");
        reportLoadError(new CreativeLoadError(errorCode, "CreativeLoadFail - " + errorMessage));
        NavidadLogger.getLogger().debug("onCreativeLoadFailure() - Exit");
    }

    @Override
    public void onCreativeRenderSuccess() {
        NavidadLogger.getLogger().debug("onCreativeRenderSuccess() - Entry");
        reportRenderSuccess();
        NavidadLogger.getLogger().debug("onCreativeRenderSuccess() - Exit");
    }

    @Override
    public void onCreativeRenderFailure(RenderErrorCode errorCode, String errorMessage) {
        NavidadLogger.getLogger().debug("onCreativeRenderFailure() - Entry");
        final CreativeRenderError error = new CreativeRenderError(errorCode, errorMessage);
        taskRunner.post(() -> reportRenderError(error));
        NavidadLogger.getLogger().debug("onCreativeRenderFailure() - Exit");
    }

    @Override
    public void onCreativeRenderClicked() {
        NavidadLogger.getLogger().debug("onCreativeRenderClicked() - Entry");
        reportRenderClicked();
        NavidadLogger.getLogger().debug("onCreativeRenderClicked() - Exit");
    }

    @Override
    public void onCreativeRenderClosed() {
        NavidadLogger.getLogger().debug("onCreativeRenderClosed() - Entry");
        // reportRenderClosed receives true for every close.
        reportRenderClosed(true);
        NavidadLogger.getLogger().debug("onCreativeRenderClosed() - Exit");
    }

    @Override
    public Map<String, RtbBidderPayload> getBidders() {
        return payload.getBidders();
    }

    @Override
    public WinningContext findWinningContext(AdAdapter adAdapter) {
        if (winningContext != null && winningContext.isBidValid(adAdapter.getAdapterId(), adAdapter)) {
            return winningContext;
        }

        return null;
    }

    @Override
    public WinningContext getWinningContext() {
        return winningContext;
    }

    @Override
    public Map<String, Object> getMetadata(Context context) {
        return null;
    }

    @Override
    public Map<String, Object> toParameterMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAMETER_PRICE_THRESHOLD, payload.getPriceThreshold());
        return params;
    }
}
