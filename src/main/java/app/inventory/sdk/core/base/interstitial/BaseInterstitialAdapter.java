/*
 * Gives full-screen adapters one shape. The constructor fixes the network, unit, bid and config
 * data, and load stores the mediation callback before it hands off to loadAd. Every protected
 * report method checks callback for null first, so an event raised before the first load is
 * dropped without error.
 */
package app.inventory.sdk.core.base.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.core.adapter.AdapterProxyCallback;
import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.sdk.api.display.errors.CreativeRenderError;
import app.inventory.sdk.core.common.bid.ExtraBid;
import app.inventory.sdk.core.common.params.AdParams;
import app.inventory.sdk.core.common.request.AdRequest;
import app.sdk.inventory.core.AdConfig;
import app.sdk.inventory.core.adunits.adapters.InterstitialAd;
import app.sdk.inventory.core.common.execution.AdCallback;

import java.util.List;
import java.util.Map;

/**
 * Base of the full-screen adapters. The mediation loads, shows and cleans one through its
 * InterstitialAd calls, which lead to loadAd, showAd and cleanupAdapter; the creator sets
 * adRequest, and the adapter's report* calls reach the callback given to load.
 */
public abstract class BaseInterstitialAdapter implements InterstitialAd {
    public final String networkName;
    public final String adUnitId;
    public final boolean testMode;
    public final int eCPM;
    public final List<ExtraBid> extraBids;
    public final AdConfig adConfig;
    /**
     * The AdCallback passed in as adCallback is kept under this name. Subclasses use it to run
     * work off the calling thread and to post results back.
     */
    public final AdCallback taskRunner;
    public final AdParams adParams;
    public final double fallbackBidFloorPrice;

    /**
     * Not set by the constructor, so a subclass reading it in loadAd must accept null.
     */
    public AdRequest adRequest;
    /**
     * Replaced on every load, so an event from an earlier load reaches the latest callback.
     */
    public AdapterProxyCallback callback;
    /** The price of the loaded ad, which the mediation ranks by. */
    public double price;

    public BaseInterstitialAdapter(String networkName, String adUnitId, boolean testMode, int eCPM, List<ExtraBid> extraBids,
                                   AdConfig adConfig, AdCallback adCallback, AdParams adParams, double fallbackBidFloorPrice) {
        this.networkName = networkName;
        this.adUnitId = adUnitId;
        this.testMode = testMode;
        this.eCPM = eCPM;
        this.extraBids = extraBids;
        this.adConfig = adConfig;
        this.taskRunner = adCallback;
        this.adParams = adParams;
        this.fallbackBidFloorPrice = fallbackBidFloorPrice;
    }

    public abstract void loadAd(Activity activity);

    public abstract void showAd(Activity activity);

    public abstract void cleanupAdapter();

    /** Frees what the adapter holds beyond its renderer; nothing by default. */
    public void release() {
    }

    public abstract Map<String, Object> getMetadata(Context context);

    /**
     * setup does nothing here, so any preparation happens in loadAd.
     */
    @Override
    public void setup(Activity activity) {
    }

    @Override
    public void load(Activity activity, AdapterProxyCallback adapterProxyCallback) {
        // The callback is stored before loadAd, because a subclass may report success or failure
        // synchronously inside loadAd.
        callback = adapterProxyCallback;
        loadAd(activity);
    }

    @Override
    public void show(Activity activity) {
        showAd(activity);
    }

    @Override
    public void clean() {
        cleanupAdapter();
    }

    @Override
    public String getAdapterId() {
        // The ad unit id serves as the adapter id, so two adapters for one unit report the same
        // id.
        return adUnitId;
    }

    protected void reportLoadSuccess() {
        if (callback != null) callback.onLoadSuccess();
    }

    protected void reportLoadError(CreativeLoadError error) {
        if (callback != null) callback.onLoadFailed(error);
    }

    protected void reportShow() {
        if (callback != null) callback.onShowStarted();
    }

    protected void reportRenderSuccess() {
        if (callback != null) callback.onShowSuccess();
    }

    protected void reportRenderError(CreativeRenderError error) {
        if (callback != null) callback.onShowFailed(error);
    }

    protected void reportCompleted() {
        if (callback != null) callback.onCompleted();
    }

    protected void reportRenderClicked() {
        if (callback != null) callback.onClicked();
    }

    /**
     * userClosed is not passed on: the callback hears onClosed alike for either value.
     */
    protected void reportRenderClosed(boolean userClosed) {
        if (callback != null) callback.onClosed();
    }
}
