// Stand-in for Bugsnag for Android's static facade (not served here), under the names the code calls.
package c.a.a;

public final class l {
    /** Guards the one client. */
    public static final Object a = new Object();

    /** The started client, or null before start. */
    public static o_2 b;

    /** The started client; throws before start, as Bugsnag does. */
    public static o_2 b() {
        if (b == null) {
            throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        return b;
    }

    /** Adds a metadata value to the client. */
    public static void a(String section, String key, Object value) {
        b().a(section, key, value);
    }
}
