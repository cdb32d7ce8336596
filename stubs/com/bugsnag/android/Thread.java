// Stand-in for Bugsnag for Android's Thread (not served here): a thread of an event, with its stack frames.
package com.bugsnag.android;

import java.util.List;

public class Thread {
    public final String name;
    public final List<StackTraceElement> stacktrace;

    Thread(String name, List<StackTraceElement> stacktrace) {
        this.name = name;
        this.stacktrace = stacktrace;
    }
}
