// Stand-in for Bugsnag for Android's ErrorTypes (not served here): which kinds of errors are reported.
package com.bugsnag.android;

public class ErrorTypes {
    public boolean anrs = true;
    public boolean ndkCrashes = true;
    public boolean unhandledExceptions = true;
}
