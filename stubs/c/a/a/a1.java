// Stand-in for Bugsnag for Android's Event (not served here): the error, its metadata, its threads.
package c.a.a;

import com.bugsnag.android.Breadcrumb;

import java.util.ArrayList;
import java.util.List;

public class a1 {
    /** A thread of the event, with its stack frames. */
    public static final class Thread {
        public static final class Impl {
            public final List<StackTraceElement> b;

            Impl(List<StackTraceElement> frames) {
                this.b = frames;
            }
        }

        public final String name;
        public final Impl b;

        Thread(String name, List<StackTraceElement> frames) {
            this.name = name;
            this.b = new Impl(frames);
        }
    }

    public static final class Impl {
        public final List<Thread> l = new ArrayList<>();
    }

    public final Throwable error;
    public final Metadata metadata;
    public final List<Breadcrumb> breadcrumbs;
    public final Impl b = new Impl();

    a1(Throwable error, Metadata metadata, List<Breadcrumb> breadcrumbs) {
        this.error = error;
        this.metadata = metadata;
        this.breadcrumbs = breadcrumbs;
        for (java.util.Map.Entry<java.lang.Thread, StackTraceElement[]> e : java.lang.Thread.getAllStackTraces().entrySet()) {
            b.l.add(new Thread(e.getKey().getName(), new ArrayList<>(java.util.Arrays.asList(e.getValue()))));
        }
    }

    /** Adds a metadata value to this event only. */
    public void a(String section, String key, Object value) {
        metadata.a(section, key, value);
    }
}
