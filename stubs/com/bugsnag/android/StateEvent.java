// Stand-in for Bugsnag for Android's StateEvent (not served here): the "metadata added" event alone.
package com.bugsnag.android;

public abstract class StateEvent {
    public static final class AddMetadata extends StateEvent {
        public final String section;
        public final String key;
        public final Object value;

        public AddMetadata(String section, String key, Object value) {
            this.section = section;
            this.key = key;
            this.value = value;
        }
    }
}
