// Stand-in for Bugsnag for Android's OnErrorCallback (not served here): false drops the event.
package com.bugsnag.android;

public interface OnErrorCallback {
    boolean onError(Event event);
}
