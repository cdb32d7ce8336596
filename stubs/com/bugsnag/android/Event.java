// Stand-in for Bugsnag for Android's Event (not served here): the error, its metadata, its threads.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;

public class Event {
    public final Throwable originalError;
    final Metadata metadata;
    public final List<Breadcrumb> breadcrumbs;
    public final List<Thread> threads = new ArrayList<>();

    Event(Throwable originalError, Metadata metadata, List<Breadcrumb> breadcrumbs) {
        this.originalError = originalError;
        this.metadata = metadata;
        this.breadcrumbs = breadcrumbs;
        for (java.util.Map.Entry<java.lang.Thread, StackTraceElement[]> e : java.lang.Thread.getAllStackTraces().entrySet()) {
            threads.add(new Thread(e.getKey().getName(), new ArrayList<>(java.util.Arrays.asList(e.getValue()))));
        }
    }

    /** Adds a metadata value to this event only. */
    public void addMetadata(String section, String key, Object value) {
        metadata.addMetadata(section, key, value);
    }

    /** The value of a key of this event's metadata, or null. */
    public Object getMetadata(String section, String key) {
        return metadata.getMetadata(section, key);
    }
}
