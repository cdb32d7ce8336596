// Stand-in for Bugsnag for Android (not served here): a breadcrumb kept in memory.
package com.bugsnag.android;

import java.util.Map;

public class Breadcrumb {
    public final String message;
    public final BreadcrumbType type;
    public final Map<String, Object> metadata;

    public Breadcrumb(String message, Object logger) {
        this(message, BreadcrumbType.MANUAL, null);
    }

    public Breadcrumb(String message, BreadcrumbType type, Map<String, Object> metadata) {
        this.message = message;
        this.type = type;
        this.metadata = metadata;
    }
}
