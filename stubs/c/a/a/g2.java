// Stand-in for Bugsnag for Android's OnErrorCallback (not served here): false drops the event.
package c.a.a;

public interface g2 {
    boolean a(a1 event);
}
