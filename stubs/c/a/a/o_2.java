// Stand-in for Bugsnag for Android's Client (not served here): keeps breadcrumbs, metadata and the
// errors it is given in memory instead of sending them.
package c.a.a;

import android.content.Context;

import com.bugsnag.android.Breadcrumb;
import com.bugsnag.android.BreadcrumbType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class o_2 {
    /** Whether reports are kept. */
    public static final class Enabled {
        public final boolean b;

        Enabled(boolean enabled) {
            this.b = enabled;
        }
    }

    /** Writes the client's own warnings to the Android log. */
    public static final class Logger {
        public void c(String message) {
            android.util.Log.w("Bugsnag", message);
        }
    }

    public final Configuration config;
    public final Enabled u;
    public final MetadataState b = new MetadataState();
    public final List<Breadcrumb> j;
    public final Logger o = new Logger();
    /** The errors this client was given and its callbacks let through. */
    public final List<a1> events = Collections.synchronizedList(new ArrayList<>());

    public o_2(Context context, Configuration config) {
        this.config = config;
        this.u = new Enabled(config.apiKey != null);
        this.j = Collections.synchronizedList(new BoundedList<>(config.maxBreadcrumbs));
    }

    public void a(String section, String key, Object value) {
        b.a_4.a(section, key, value);
    }

    /** Clears one metadata value. */
    public void b(String section, String key) {
        b.a_4.c(section, key);
    }

    /** Leaves a breadcrumb with metadata. */
    public void d(String message, Map<String, Object> metadata, BreadcrumbType type) {
        j.add(new Breadcrumb(message, type, metadata));
    }

    /** Notifies of an error: the callbacks may change or drop the event, which is then kept. */
    public void f(Throwable throwable, g2 onError) {
        a1 event = new a1(throwable, b.a_4.copy(), new ArrayList<>(j));
        for (g2 callback : config.a.b.a_4) {
            if (!callback.a(event)) {
                return;
            }
        }
        if (onError != null && !onError.a(event)) {
            return;
        }
        events.add(event);
    }

    /** A list that drops its oldest entries past a limit. */
    private static final class BoundedList<T> extends ArrayList<T> {
        private final int max;

        BoundedList(int max) {
            this.max = max;
        }

        @Override
        public boolean add(T item) {
            super.add(item);
            while (size() > max) {
                remove(0);
            }
            return true;
        }
    }
}
