/*
 * Logs the outcome of an asynchronous notification request and releases its response.
 */
package app.rtb.model;

import ads.navidad.logging.NavidadLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotificationCallback implements Callback {
    public NotificationCallback(NotificationSender notificationSender) {
    }

    /**
     * Transport failures, such as timeouts or unreachable hosts, are logged at error level;
     * nothing is retried.
     */
    public void onFailure(Call call, IOException e) {
        NavidadLogger.getLogger().error("Notification call failed: {}, request: {}", e.getMessage(), call.request().toString());
    }

    /**
     * Any HTTP response counts as delivered, including error statuses; only isSuccessful is
     * logged. Closing the response frees its connection.
     */
    public void onResponse(Call call, Response response) {
        NavidadLogger.getLogger().info("Notification call success: {}, request: {}", response.isSuccessful(), call.request().toString());
        response.close();
    }
}
