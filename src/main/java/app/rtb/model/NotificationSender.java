/*
 * Sends a GET request to each winning context's notification url, tagged with the notification
 * type and impression id. It first stamps every context with the session id, price and impression
 * token. Each request is enqueued on OkHttp, so the method returns without waiting for any
 * response.
 */
package app.rtb.model;

import android.net.Uri;

import ads.navidad.logging.NavidadLogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NotificationSender {
    /**
     * One client per sender, with 10 s read and write timeouts and OkHttp's default connect
     * timeout.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    public void sendNotifications(NotificationType notificationType, List<WinningContext> winningContexts, String sessionId, Double ecpm, String impressionToken) {
        if (winningContexts == null) {
            return;
        }
        // Every context is stamped before any url is built, so the type-specific parameters read
        // the values from this call.
        for (WinningContext context : winningContexts) {
            context.renderId = impressionToken;
            context.sessionId = sessionId;
            context.price = ecpm;
        }
        for (WinningContext winningContext : winningContexts) {
            String url;
            String notificationUrl;
            // Build the notification url with the parameters of the notification type
            if (winningContext != null && (notificationUrl = winningContext.notificationUrl) != null && winningContext.impressionId != null) {
                Uri.Builder builder = Uri.parse(notificationUrl).buildUpon();
                // "c" carries the enum name, for example "MISS".
                builder.appendQueryParameter("c", notificationType.name());
                builder.appendQueryParameter("cI", winningContext.impressionId);
                switch (notificationType) {
                    case MISS:
                        builder.appendQueryParameter("sI", winningContext.sessionId);
                        // Negative prices are clamped to zero: an ecpm of -1.5 sends "0.0", while
                        // 2.5 sends "2.5".
                        builder.appendQueryParameter("eCP", String.valueOf(Math.max(winningContext.price, 0.0)));
                        break;
                    // LOAD adds the impression token as "rI" instead of the session and price.
                    case LOAD:
                        builder.appendQueryParameter("rI", winningContext.renderId);
                        break;
                }
                url = builder.build().toString();
            } else {
                url = null;
            }
            if (url == null) {
                NavidadLogger.getLogger().warn("Notification url is null");
            } else {
                NavidadLogger.getLogger().trace("Notification call: {}", url);
                this.httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new NotificationCallback(this));
            }
        }
    }
}
