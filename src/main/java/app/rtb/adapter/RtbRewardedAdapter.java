/*
 * Serves one rewarded ad from a real-time-bidding auction by turning creative loader and renderer
 * events into the base adapter's load, show and render reports. loadAd either picks a winning
 * context from the request's contexts that names this adUnitId, or runs internalPreload on the
 * task runner. internalPreload fetches a context through the loader, stores it and its bid price,
 * then posts handlePreloadResult, which validates the context with findWinningContext before
 * loading the creative. showAd needs a loaded, unexpired winningContext. After cleanupAdapter
 * drops the renderer, loads report an error instead of reaching the loader.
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
import app.rtb.model.RtbExtParameters;
import app.rtb.model.WinningContext;
import app.inventory.sdk.core.adapters.rtb.renderer.AdRenderCallbacks;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRequest;
import app.inventory.sdk.core.adapters.rtb.renderer.RtbContextProvider;
import app.inventory.sdk.core.base.interstitial.BaseInterstitialAdapter;
import app.sdk.inventory.core.common.adapter.AdAdapter;
import app.inventory.sdk.core.common.bid.ExtraBid;
import app.inventory.sdk.core.common.params.AdParams;
import app.sdk.inventory.core.common.execution.AdCallback;
import app.inventory.sdk.core.common.request.AdRequest;
import ads.navidad.logging.NavidadLogger;
import app.inventory.sdk.core.auction.model.AuctionType;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewarded RTB adapter. It maps creative loader and renderer callbacks onto the BaseInterstitialAdapter
 * lifecycle, and it supplies its price threshold to bid validation through toParameterMap.
 */
public class RtbRewardedAdapter extends BaseInterstitialAdapter implements RtbAdapterCallbacks, RtbAdapterDelegate, InterstitialRequest, AdRenderCallbacks, RtbExtParameters {
    /**
     * Passed to getWinningContext, and the source of getBidders and of the price threshold
     * returned by toParameterMap.
     */
    public RtbAdapterPayload payload;
    /**
     * Read only for the ad size handed to getWinningContext during a preload.
     */
    public RtbContextProvider contextProvider;
    /**
     * Fetches the winning context, loads the creative into the renderer and renders it, reporting
     * back through this adapter's onCreative callbacks.
     */
    public RtbCreativeLoader creativeLoader;
    /**
     * Set to null by cleanupAdapter. loadAd and handlePreloadResult check it before calling the
     * loader.
     */
    public InterstitialRenderer renderer;
    /**
     * Shared by loadAd, internalPreload, handlePreloadResult, showAd and findWinningContext, and
     * null until a load picks or fetches one. internalPreload writes it on the task runner's
     * thread.
     */
    public WinningContext winningContext;
    /**
     * Only S2S skips prepareAdRequest during a preload.
     */
    public AuctionType sourceType;

    /**
     * winningContext starts null, so the first loadAd without request contexts starts a preload.
     */
    public RtbRewardedAdapter(String networkName, String adUnitId, boolean testMode, int eCPM, RtbAdapterPayload payload, List<ExtraBid> extraBids, AdConfig adConfig, AdCallback adCallback, AdParams adParams, RtbContextProvider contextProvider, InterstitialRenderer renderer, RtbCreativeLoader creativeLoader, AuctionType sourceType, double fallbackBidFloorPrice) {
        super(networkName, adUnitId, testMode, eCPM, extraBids, adConfig, adCallback, adParams, fallbackBidFloorPrice);
        this.payload = payload;
        this.contextProvider = contextProvider;
        this.creativeLoader = creativeLoader;
        this.renderer = renderer;
        this.sourceType = sourceType;
    }

    /**
     * Called by the creative loader once loadCreative succeeds.
     */
    @Override
    public void onCreativeLoadSuccess() {
        NavidadLogger.getLogger().debug("onCreativeLoadSuccess() - Entry");
        reportLoadSuccess();
        NavidadLogger.getLogger().debug("onCreativeLoadSuccess() - Exit");
    }

    /**
     * Prefixes the message, so "timeout" is reported as "CreativeLoadFail - timeout" with the
     * loader's error code kept.
     */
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

    /**
     * Reports completion separately from the close that onCreativeRenderClosed reports.
     */
    @Override
    public void onCreativeRenderCompleted() {
        NavidadLogger.getLogger().debug("onCreativeRenderCompleted() - Entry");
        reportCompleted();
        NavidadLogger.getLogger().debug("onCreativeRenderCompleted() - Exit");
    }

    @Override
    public void onCreativeRenderFailure(RenderErrorCode errorCode, String errorMessage) {
        NavidadLogger.getLogger().debug("onCreativeRenderFailure() - Entry");
        CreativeRenderError errorDetail = new CreativeRenderError(errorCode, errorMessage);
        // Unlike the other callbacks, which call through on the calling thread, reportRenderError
        // is always posted to the main thread.
        taskRunner.post(() -> reportRenderError(errorDetail));
        NavidadLogger.getLogger().debug("onCreativeRenderFailure() - Exit");
    }

    @Override
    public void onCreativeRenderClicked() {
        NavidadLogger.getLogger().debug("onCreativeRenderClicked() - Entry");
        reportRenderClicked();
        NavidadLogger.getLogger().debug("onCreativeRenderClicked() - Exit");
    }

    /**
     * Passes true on every close.
     */
    @Override
    public void onCreativeRenderClosed() {
        NavidadLogger.getLogger().debug("onCreativeRenderClosed() - Entry");
        reportRenderClosed(true);
        NavidadLogger.getLogger().debug("onCreativeRenderClosed() - Exit");
    }

    /**
     * Supplies no metadata; callers receive null.
     */
    @Override
    public Map<String, Object> getMetadata(Context context) {
        return null;
    }

    @Override
    public void cleanupAdapter() {
        NavidadLogger.getLogger().debug("cleanupAdapter() - Entry");
        // The renderer is destroyed at most once and then dropped. Later loadAd or
        // handlePreloadResult calls see null and fail with OTHER.
        if (this.renderer != null) {
            this.renderer.destroy();
        }
        this.renderer = null;
    }

    @Override
    public void loadAd(Activity activity) {
        NavidadLogger.getLogger().debug("loadAd() - Entry");
        // Reads the field once so the null check and the contexts lookup see the same request.
        AdRequest adRequest = this.adRequest;
        List<WinningContext> winningContexts;
        // winningContexts is assigned only when adRequest is non-null, so the else branch always
        // has a list to search.
        if (adRequest == null || (winningContexts = adRequest.contexts) == null) {
            // A preload starts only when no context was fetched yet. A repeated loadAd after a
            // preload fails with NO_FILL and does not fetch again.
            if (this.winningContext == null) {
                this.taskRunner.execute(() -> this.internalPreload(activity));
            } else {
                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", this.adUnitId, this.networkName);
                reportLoadError(new CreativeLoadError(ErrorCode.NO_FILL, "Failed to load ad for RTB renderer."));
            }
        } else {
            WinningContext match = null;
            // The last context whose renderer ids contain this adUnitId wins. Null entries and
            // contexts without a payload or renderer ids are skipped.
            for (WinningContext candidate : winningContexts) {
                if (candidate != null && candidate.bidderPayload != null && candidate.bidderPayload.getRendererIds() != null && candidate.bidderPayload.getRendererIds().contains(this.adUnitId)) {
                    match = candidate;
                }
            }
            // A cleaned-up renderer and a missing match both report ErrorCode.OTHER with the same
            // message.
            if (this.renderer == null || match == null) {
                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", this.adUnitId, this.networkName);
                reportLoadError(new CreativeLoadError(ErrorCode.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            } else {
                // Stored so showAd and findWinningContext use the context that was chosen here.
                this.winningContext = match;
                // Passing this as the callback routes the outcome to onCreativeLoadSuccess or
                // onCreativeLoadFailure.
                this.creativeLoader.loadCreative(this.renderer, match, activity, this);
            }
        }
        NavidadLogger.getLogger().debug("loadAd() - Exit");
    }

    @Override
    public void showAd(Activity activity) {
        NavidadLogger.getLogger().debug("showAd() - Entry");
        // A null context goes through onCreativeRenderFailure, which posts the failure to the
        // main thread. An expired deadline reports AD_EXPIRED the same way.
        if (this.winningContext == null) {
            onCreativeRenderFailure(RenderErrorCode.OTHER, "WinningContext null");
        } else if (this.winningContext.isExpired()) {
            CreativeRenderError errorDetail = new CreativeRenderError(RenderErrorCode.AD_EXPIRED, "Rtb Interstitial ad bid expiration reached");
            taskRunner.post(() -> reportRenderError(errorDetail));
        } else {
            // The show is reported before rendering starts, so it comes before any render
            // callback.
            reportShow();
            this.creativeLoader.renderCreative(this.renderer, this);
            NavidadLogger.getLogger().debug("showAd() - Exit");
        }
    }

    /* Continues loading with the fetched winning context or reports why it cannot */
    public void handlePreloadResult(Activity activity) {
        // NO_FILL covers a rejected context and a fetch error; only a cleaned-up renderer uses
        // OTHER.
        ErrorCode error = ErrorCode.NO_FILL;
        // This relies on internalPreload having set winningContext before it posted this method
        // to the main thread.
        if (this.winningContext.error == null) {
            // Returns null when the bid has expired, is priced below this adapter's threshold, or
            // does not list this adapter's id as a renderer.
            WinningContext validContext = findWinningContext(this);
            if (validContext == null) {
                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", this.adUnitId, this.networkName);
                reportLoadError(new CreativeLoadError(error, "Rtb winning context is null"));
            } else if (this.renderer == null) {
                NavidadLogger.getLogger().info("Preload failed for {} and network: {}", this.adUnitId, this.networkName);
                reportLoadError(new CreativeLoadError(ErrorCode.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            } else {
                this.creativeLoader.loadCreative(this.renderer, validContext, activity, this);
            }
        } else {
            NavidadLogger.getLogger().info("Preload failed for {} and network: {}", this.adUnitId, this.networkName);
            CreativeLoadError loadError = this.winningContext.error;
            // The fetch error is rewrapped with NO_FILL. Its message, reason and details are kept,
            // but its own error code is not.
            reportLoadError(new CreativeLoadError(error, loadError.message, loadError.reason, loadError.details));
        }
    }

    /**
     * Runs on a background thread from loadAd because getWinningContext blocks. The result is
     * handled on the main thread.
     */
    public void internalPreload(Activity activity) {
        AdRequest adRequest = this.adRequest;
        NavidadLogger.getLogger().debug("internalPreload() - Entry");
        // prepareAdRequest runs for every source type except S2S.
        if (this.sourceType != AuctionType.S2S) {
            CreativeRenderError.prepareAdRequest(this, adRequest);
        }
        // Blocks until the loader returns a context. Request extras are passed when a request
        // exists and null otherwise. The next line reads bidPrice from the result, so a null
        // result is not expected here.
        this.winningContext = this.creativeLoader.getWinningContext(activity, AdType.REWARDED, this.networkName, this.testMode, this.payload, this.adConfig, this.contextProvider.getAdSize(activity), this.adUnitId, this.sourceType, adRequest != null ? adRequest.extras : null, null);
        // Copies the bid price into the base class price before the result is handled.
        price = this.winningContext.bidPrice;
        NavidadLogger.getLogger().debug("internalPreload() - Exit");
        // Posting only after winningContext and price are written lets handlePreloadResult read
        // both.
        this.taskRunner.post(() -> handlePreloadResult(activity));
    }

    @Override
    public Map<String, RtbBidderPayload> getBidders() {
        return this.payload.getBidders();
    }

    /**
     * Uses the given adapter's id as the renderer id and its parameter map as the price source.
     * handlePreloadResult passes this adapter.
     */
    @Override
    public WinningContext findWinningContext(AdAdapter adAdapter) {
        if (this.winningContext == null || !this.winningContext.isBidValid(adAdapter.getAdapterId(), adAdapter)) {
            return null;
        } else {
            return this.winningContext;
        }
    }

    /**
     * Returns the stored context as is, without any validity or expiry check.
     */
    @Override
    public WinningContext getWinningContext() {
        return this.winningContext;
    }

    /**
     * Builds a new one-entry map on each call. isBidValid casts the value to Double, so the
     * threshold must be a Double.
     */
    @Override
    public Map<String, Object> toParameterMap() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(PARAMETER_PRICE_THRESHOLD, this.payload.getPriceThreshold());
        return parameters;
    }
}
