// Stand-in for Bugsnag for Android's metadata store (not served here): sections of key/value pairs.
package com.bugsnag.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Metadata {
    private final Map<String, Map<String, Object>> sections = new LinkedHashMap<>();

    /** Adds one value; a null value removes the key, as Bugsnag does. */
    public synchronized void addMetadata(String section, String key, Object value) {
        if (value == null) {
            clearMetadata(section, key);
        } else {
            sections.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value);
        }
    }

    /** Adds every value of a section. */
    public synchronized void addMetadata(String section, Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            addMetadata(section, e.getKey(), e.getValue());
        }
    }

    /** Removes one value. */
    public synchronized void clearMetadata(String section, String key) {
        Map<String, Object> values = sections.get(section);
        if (values != null) {
            values.remove(key);
        }
    }

    /** The value of a key, or null. */
    public synchronized Object getMetadata(String section, String key) {
        Map<String, Object> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    synchronized Metadata copy() {
        Metadata copy = new Metadata();
        for (Map.Entry<String, Map<String, Object>> e : sections.entrySet()) {
            copy.sections.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }
}
