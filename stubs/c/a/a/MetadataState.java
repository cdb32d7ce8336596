// Stand-in for Bugsnag for Android's metadata state (not served here): the store and its observers.
package c.a.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetadataState {
    /** Told of each change to the store. */
    public interface Observer {
        void onStateChange(v2 event);
    }

    public final Metadata a_4 = new Metadata();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public List<Observer> getObservers$bugsnag_android_core_release() {
        return observers;
    }
}
