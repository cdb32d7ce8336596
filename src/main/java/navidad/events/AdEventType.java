/*
 * Enumerates the ad lifecycle events, each paired with the lowercase hyphenated label that event
 * classes pass as the first argument when they build an AdEvent. The constants cover selection and
 * the selector lifecycle, request and load, showing and user actions, preload, the HB loader,
 * on-screen visibility and crash.
 */
package navidad.events;

public enum AdEventType {
    AD_SELECTION_STARTED("ad-selection-started"),
    AD_SELECTION_START_FAILED("ad-selection-start-failed"),
    AD_SELECTOR_STARTED("ad-selector-started"),
    AD_SELECTOR_START_FAILED("ad-selector-start-failed"),
    AD_REQUESTED("ad-requested"),
    AD_REQUEST_FILTERED("ad-request-filtered"),
    AD_LOADED("ad-loaded"),
    AD_LOAD_FAILED("ad-load-failed"),
    AD_SELECTOR_STOPPED("ad-selector-stopped"),
    AD_SELECTOR_FINISHED("ad-selector-finished"),
    AD_RETRIEVED("ad-retrieved"),
    AD_SHOWN("ad-shown"),
    AD_SHOWN_CALLBACK("ad-shown-callback"),
    AD_SHOW_FAILED("ad-show-failed"),
    AD_CLICKED("ad-clicked"),
    AD_SHOW("ad-show"),
    AD_COMPLETED("ad-completed"),
    AD_DISMISSED("ad-dismissed"),


    AD_PRELOAD_REQUESTED("ad-preload-requested"),
    AD_PRELOAD_REQUEST_FILTERED("ad-preload-request-filtered"),
    AD_PRELOAD_LOADED("ad-preload-loaded"),
    AD_PRELOAD_LOAD_FAILED("ad-preload-load-failed"),

    HB_LOADER_REQUESTED("hb-loader-requested"),
    HB_LOADER_REQUEST_FILTERED("hb-loader-request-filtered"),
    HB_LOADER_LOADED("hb-loader-loaded"),
    HB_LOADER_LOAD_FAILED("hb-loader-load-failed"),

    AD_ON_SCREEN("ad-on-screen"),
    AD_OFF_SCREEN("ad-off-screen"),

    CRASH("crash");

    /**
     * Every event constructor here reads this field directly, so the hyphenated string, not the
     * constant name, is what reaches AdEvent.
     */
    public String label;
    AdEventType(String label) {
        this.label = label;
    }
}
