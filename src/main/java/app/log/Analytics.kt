/*
 * Forwards each logging call to every reporter in a shared list that other code can replace at any
 * time. While reporters is null, each call does nothing, so reporters must be assigned before
 * anything is recorded.
 */
package app.log

import app.log.component.ErrorReportingComponent

/**
 * Main location to enable or disable reporters
 */
object Analytics {

    /**
     * Held for other code; no method of this object reads it.
     */
    @JvmField
    var component: ErrorReportingComponent? = null

    @JvmField
    var reporters: List<Reporter>? = null

    @JvmStatic
    fun addMetadata(section: String, key: String, value: Any) {
        reporters?.forEach { reporter ->
            reporter.addMetadata(section, key, value)
        }
    }

    @JvmStatic
    fun leaveBreadcrumb(breadcrumb: String) {
        reporters?.forEach { reporter ->
            reporter.reportBreadcrumb(breadcrumb)
        }
    }

    @JvmStatic
    fun leaveTaggedBreadcrumb(tag: String, breadcrumb: String) {
        // For example, tag "net" and breadcrumb "retry" produce "[net] retry".
        leaveBreadcrumb("[$tag] $breadcrumb")
    }

    @JvmStatic
    fun leaveEvent(event: String, metadata: Map<String, Any>, type: EventType) {
        reporters?.forEach { reporter ->
            reporter.leaveEvent(event, metadata, type)
        }
    }

    @JvmStatic
    fun reportError(throwable: Throwable) {
        reporters?.forEach { reporter ->
            reporter.reportError(throwable)
        }
    }

    @JvmStatic
    fun reportHandledException(throwable: Throwable?, breadcrumb: Boolean) {
        // A null throwable is passed on unchanged, and each reporter decides what to do with it.
        reporters?.forEach { reporter ->
            reporter.reportHandledException(throwable, breadcrumb)
        }
    }

}
