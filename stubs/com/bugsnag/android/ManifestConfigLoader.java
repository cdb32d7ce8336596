// Stand-in for Bugsnag for Android's manifest config loader (not served here).
package com.bugsnag.android;

import android.os.Bundle;

public class ManifestConfigLoader {
    /** Reads the config from the manifest's meta-data; the API key is required. */
    public Configuration load(Bundle metaData, String apiKey) {
        String key = apiKey != null ? apiKey
                : metaData != null ? metaData.getString("com.bugsnag.android.API_KEY") : null;
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("No Bugsnag API key set");
        }
        return new Configuration(key);
    }
}
