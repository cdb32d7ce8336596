/*
 * Stand-in for the ad SDK's RTB interstitial creative renderer (a WebView host, not rebuilt here).
 * It keeps the markup it is given: a load reports success, a show reports shown and then closed.
 */
package app.inventory.sdk.core.adapters.rtb.renderer;

import android.app.Activity;
import android.content.Context;

import app.ads.sdk.api.display.errors.ErrorCode;
import app.rtb.model.AdTarget;
import app.rtb.model.RtbHttpClient;
import app.rtb.model.WinningContext;
import app.sdk.inventory.core.common.execution.AdCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InterstitialRenderer implements AdTarget {
    public final Context context;
    public final String rendererId;
    public final AdCallback adCallback;
    public final RtbHttpClient httpClient = new RtbHttpClient();
    public final AdView adView = new AdView();
    public WeakReference<Activity> activityRef;
    public InterstitialRequest request;
    public WinningContext winningContext;
    public AdRenderCallbacks renderCallbacks;
    /** The creative markup last loaded, null when none. */
    public String markup;

    public InterstitialRenderer(Context context, String rendererId, AdCallback adCallback) {
        this.context = context;
        this.rendererId = rendererId;
        this.adCallback = adCallback;
    }

    public void renderMarkup(String adm, Map<String, Object> renderingControlMap, Context context, Activity activity,
                             InterstitialRequest listener, boolean isCached, String adId, String bidId) {
        markup = adm;
        listener.onCreativeLoadSuccess();
    }

    public void loadHtml(String html, Map<String, Object> renderingControlMap, String rendererId, Activity activity,
                         InterstitialRequest listener, boolean isCached, String bidId, String adId) {
        markup = html;
        listener.onCreativeLoadSuccess();
    }

    public void onHtmlContentFetchFailure(String message) {
        request.onCreativeLoadFailure(ErrorCode.OTHER, message);
    }

    public void cleanup() {
        markup = null;
    }

    public void destroy() {
        cleanup();
    }

    /** The view that shows the creative. */
    public class AdView {
        public void show(Activity activity) {
            renderCallbacks.onCreativeRenderSuccess();
            renderCallbacks.onCreativeRenderClosed();
        }
    }
}
