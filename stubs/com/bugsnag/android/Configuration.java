// Stand-in for Bugsnag for Android's Configuration (not served here), under the names the code calls.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final ErrorTypes enabledErrorTypes = new ErrorTypes();
    /** The callbacks run before an error is kept. */
    final List<OnErrorCallback> onErrorTasks = new ArrayList<>();
    public final String apiKey;
    int maxBreadcrumbs = 100;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    public ErrorTypes getEnabledErrorTypes() {
        return enabledErrorTypes;
    }

    /** Adds a callback run before an error is kept. */
    public void addOnError(OnErrorCallback onError) {
        onErrorTasks.add(onError);
    }

    public int getMaxBreadcrumbs() {
        return maxBreadcrumbs;
    }

    /** Sets the most breadcrumbs kept. */
    public void setMaxBreadcrumbs(int maxBreadcrumbs) {
        this.maxBreadcrumbs = maxBreadcrumbs;
    }
}
