// Stand-in for Bugsnag for Android's Client (not served here): keeps breadcrumbs, metadata and the
// errors it is given in memory instead of sending them.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Client {
    /** Whether reports are kept. */
    public static final class Reporting {
        public final boolean enabled;

        Reporting(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Writes the client's own warnings to the Android log. */
    public static final class Logger {
        public void w(String message) {
            android.util.Log.w("Bugsnag", message);
        }
    }

    public final Configuration config;
    public final Reporting reporting;
    public final MetadataState metadataState = new MetadataState();
    public final List<Breadcrumb> breadcrumbState;
    public final Logger logger = new Logger();
    /** The errors this client was given and its callbacks let through. */
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public Client(Context context, Configuration config) {
        this.config = config;
        this.reporting = new Reporting(config.apiKey != null);
        this.breadcrumbState = Collections.synchronizedList(new BoundedList<>(config.maxBreadcrumbs));
    }

    public void addMetadata(String section, String key, Object value) {
        metadataState.metadata.addMetadata(section, key, value);
    }

    /** Clears one metadata value. */
    public void clearMetadata(String section, String key) {
        metadataState.metadata.clearMetadata(section, key);
    }

    /** Leaves a breadcrumb with metadata. */
    public void leaveBreadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        breadcrumbState.add(new Breadcrumb(message, type, metadata));
    }

    /** Notifies of an error: the callbacks may change or drop the event, which is then kept. */
    public void notify(Throwable throwable, OnErrorCallback onError) {
        Event event = new Event(throwable, metadataState.metadata.copy(), new ArrayList<>(breadcrumbState));
        for (OnErrorCallback callback : config.onErrorTasks) {
            if (!callback.onError(event)) {
                return;
            }
        }
        if (onError != null && !onError.onError(event)) {
            return;
        }
        events.add(event);
    }

    /** A list that drops its oldest entries past a limit. */
    private static final class BoundedList<T> extends ArrayList<T> {
        private final int max;

        BoundedList(int max) {
            this.max = max;
        }

        @Override
        public boolean add(T item) {
            super.add(item);
            while (size() > max) {
                remove(0);
            }
            return true;
        }
    }
}
