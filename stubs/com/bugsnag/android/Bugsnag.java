// Stand-in for Bugsnag for Android's static facade (not served here), under the names the code calls.
package com.bugsnag.android;

public final class Bugsnag {
    /** Guards the one client. */
    public static final Object lock = new Object();

    /** The started client, or null before start. */
    public static Client client;

    /** The started client; throws before start, as Bugsnag does. */
    public static Client getClient() {
        if (client == null) {
            throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        return client;
    }

    /** Adds a metadata value to the client. */
    public static void addMetadata(String section, String key, Object value) {
        getClient().addMetadata(section, key, value);
    }
}
