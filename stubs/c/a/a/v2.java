// Stand-in for Bugsnag for Android's StateEvent (not served here); c_2 is "metadata added".
package c.a.a;

public abstract class v2 {
    public static final class c_2 extends v2 {
        public final String section;
        public final String key;
        public final Object value;

        public c_2(String section, String key, Object value) {
            this.section = section;
            this.key = key;
            this.value = value;
        }
    }
}
