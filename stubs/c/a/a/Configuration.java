// Stand-in for Bugsnag for Android's Configuration (not served here), under the names the code calls.
package c.a.a;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    /** Which kinds of errors are reported: a ANRs, b NDK crashes, c unhandled exceptions. */
    public static final class ErrorTypes {
        public boolean a = true;
        public boolean b = true;
        public boolean c = true;
    }

    /** The callbacks run before an error is kept. */
    public static final class Callbacks {
        public final List<g2> a_4 = new ArrayList<>();
    }

    public static final class Impl {
        public final ErrorTypes m = new ErrorTypes();
        public final Callbacks b = new Callbacks();
    }

    public final Impl a = new Impl();
    public final String apiKey;
    int maxBreadcrumbs = 100;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Sets the most breadcrumbs kept. */
    public void c(int maxBreadcrumbs) {
        this.maxBreadcrumbs = maxBreadcrumbs;
    }
}
