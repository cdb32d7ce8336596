package app.push;

import android.app.Activity;

import java.util.ServiceLoader;

/**
 * The push messaging service: subscribes this install to pushes (a token and the backend's
 * subscribe request), or unsubscribes it.
 */
public interface PushService {
    void subscribe(Activity activity);

    void unsubscribe(Activity activity);

    /** The push service registered in META-INF/services, or null when none is. */
    static PushService load() {
        for (PushService service : ServiceLoader.load(PushService.class, PushService.class.getClassLoader())) {
            return service;
        }
        return null;
    }
}
