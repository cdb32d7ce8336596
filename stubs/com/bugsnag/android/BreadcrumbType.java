// Stand-in for Bugsnag for Android (not served here): the breadcrumb types that the code names.
package com.bugsnag.android;

public enum BreadcrumbType {
    ERROR, LOG, MANUAL, NAVIGATION, PROCESS, REQUEST, STATE, USER
}
