/*
 * The contract each error reporter fulfils after it is loaded with a Context; Analytics sends
 * every call to each reporter in its list.
 */
package app.log

import android.content.Context
import app.plugins.Loadable

/**
 * Logger interface that defines common methods for any logger we will use
 */
interface Reporter : Loadable<Context> {

    fun isEnabled(): Boolean?

    fun addMetadataSection(section: String, metadata: Map<String, Any>)

    fun addMetadata(section: String, key: String, value: Any)

    /**
     * The default delegates to addMetadataSection, so implementers only have to supply that map
     * form.
     */
    fun addMetadata(section: String, metadata: Map<String, Any>) = addMetadataSection(section, metadata)

    fun reportBreadcrumb(breadcrumb: String)

    fun reportError(throwable: Throwable)

    fun reportHandledException(throwable: Throwable?, breadcrumb: Boolean)

    fun leaveEvent(event: String, metadata: Map<String, Any>, type: EventType)
}
