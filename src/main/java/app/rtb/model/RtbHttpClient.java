/*
 * Does the HTTP work for bidding: fetchBid POSTs a JSON bid request to endpointUrl and turns the
 * reply into an RtbResult, and fetchHtml GETs creative html. Both block the calling thread and
 * build a new OkHttpClient with 10 s timeouts that follows redirects. fetchCallback passes the
 * result of an html fetch to target, which must be an InterstitialRenderer. A body goes to
 * loadHtml with values read from the renderer, while a null body, an error or a timeout goes to
 * onHtmlContentFetchFailure.
 */
package app.rtb.model;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

import app.ads.sdk.api.display.errors.CreativeLoadError;
import app.ads.sdk.api.display.errors.ErrorCode;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer;
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRequest;
import app.ads.sdk.core.components.callbacks.FetchContext;
import app.ads.sdk.core.components.callbacks.ResponseCallback;
import app.sdk.inventory.core.common.json.JsonMapper;
import ads.navidad.logging.NavidadLogger;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RtbHttpClient {

    /**
     * When null, fetchBid returns an OTHER error without making a network call.
     */
    public String endpointUrl;

    /**
     * Used only to look up the default WebView user agent for fetchBid.
     */
    public Context context;

    /**
     * fetchCallback casts this to InterstitialRenderer, so any other AdTarget would fail the cast.
     */
    public AdTarget target;

    public ResponseCallback<String> fetchCallback = new ResponseCallback<String>() {
        @Override
        public void onComplete(String response, FetchContext fetchContext) {
            if(response != null) {
                InterstitialRenderer renderer = (InterstitialRenderer) target;
                NavidadLogger.getLogger().debug("onHtmlContentFetchSuccess");
                // Needs the renderer's winningContext and its bidder payload to be set before the
                // fetch completes.
                Map<String, Object> renderingControlMap = renderer.winningContext.bidderPayload.getInterstitialRenderingControlMap();
                String rendererId = renderer.rendererId;
                Activity activity = renderer.activityRef.get();
                InterstitialRequest listener = renderer.request;
                WinningContext winningContext = renderer.winningContext;
                // Passes the cache flag, bid id and ad id from the renderer's own winning context
                // along with the html.
                renderer.loadHtml(response, renderingControlMap, rendererId, activity, listener, winningContext.isCached, winningContext.bidId, winningContext.adId);
            }else{
                ((InterstitialRenderer) target).onHtmlContentFetchFailure("Response body is null");
            }
        }

        @Override
        public void onError(Throwable error, FetchContext fetchContext) {
            ((InterstitialRenderer) target).onHtmlContentFetchFailure(error.getLocalizedMessage());
        }

        @Override
        public void onTimeout(FetchContext fetchContext) {
            ((InterstitialRenderer) target).onHtmlContentFetchFailure("Fetch timeout.");
        }
    };

    public RtbHttpClient(String endpointUrl, Context context) {
        this.endpointUrl = endpointUrl;
        this.context = context;
    }

    /**
     * Each call builds a separate client, so no connection pool is shared between requests.
     */
    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    /**
     * A synchronous GET; the caller owns the returned response and must close it.
     */
    public static Response executeRequest(String url, OkHttpClient client) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * Fetches html content from the endpoint specified using okhttp client.

     * @return  html content if success, null otherwise
     */
    public static String fetchHtml(String endpoint) throws IOException {
        Request request = new Request.Builder().url(endpoint).build();
        Response response = createClient().newCall(request).execute();
        // Reading the body with string() consumes and closes it; the failure path closes the
        // response explicitly.
        if (response.isSuccessful() && response.body() != null) {
            return response.body().string();
        } else {
            response.close();
            return null;
        }
    }

    /**
     * A null endpoint returns an error result, and an IOException from execute propagates to the
     * caller. Otherwise the status code decides the result.
     */
    public RtbResult fetchBid(final String body) throws IOException {
        RtbResult rtbResult;
        if (this.endpointUrl == null) {
            rtbResult = new RtbResult(new CreativeLoadError(ErrorCode.OTHER,
                            "Fetch cannot be invoked since URL is null"));
            return rtbResult;
        }

        OkHttpClient client = createClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        // WebSettings.getDefaultUserAgent needs a non-null context, and this call blocks until the
        // response headers arrive.
        Response response = client.newCall(new Request.Builder().url(this.endpointUrl).post(requestBody)
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(context))
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build())
                .execute();
        // Only an exact 200 is parsed. Any other 2xx except 204, such as 201, falls through to the
        // generic OTHER error.
        if (response.code() == 200) {
            try {
                String responseBodyString = response.body().string();
                RtbResponseBody responseBody = JsonMapper.getInstance().fromJson(RtbResponseBody.class, responseBodyString);
                rtbResult = new RtbResult(responseBody);
            } catch (Exception e) {
                rtbResult = new RtbResult(new CreativeLoadError(ErrorCode.OTHER,
                                String.format("Http response code: %s, error message: %s ", response.code(),
                                        e.getMessage()), String.valueOf(response.code()), null));
            }
        } else if (response.code() == 204) {
            // We received empty response
            rtbResult = new RtbResult(new CreativeLoadError(ErrorCode.NO_FILL,
                    String.format("Http response code: %s - no content.", response.code()), String.valueOf(response.code()), null));
        } else {
            // For example, a 500 yields OTHER with the message "Http response code: 500" and the
            // reason "500".
            rtbResult = new RtbResult(new CreativeLoadError(ErrorCode.OTHER,
                            String.format("Http response code: %s", response.code()),String.valueOf(response.code()), null));
        }
        // Runs on every path that obtained a response, after the body has been read.
        response.close();
        return rtbResult;
    }

    /**
     * Leaves endpointUrl and context null, so fetchBid returns an error until endpointUrl is set.
     */
    public RtbHttpClient() {
    }
}
