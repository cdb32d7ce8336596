// Stand-in for Bugsnag for Android's metadata state (not served here): the store and its observers.
package com.bugsnag.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetadataState {
    /** Told of each change to the store. */
    public interface Observer {
        void onStateChange(StateEvent event);
    }

    public final Metadata metadata = new Metadata();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public List<Observer> getObservers$bugsnag_android_core_release() {
        return observers;
    }
}
