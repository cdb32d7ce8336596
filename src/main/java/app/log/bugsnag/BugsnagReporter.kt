/*
 * Sends errors, breadcrumbs, events and metadata to Bugsnag. load must run first: it builds the
 * configuration from manifest metadata and resources, registers a callback that enriches each
 * outgoing event, and creates the shared client once; the other methods reach that client through
 * Bugsnag.getClient(). The ConfigProvider is built lazily and stays null if building it fails, so
 * remote values are skipped and the country falls back to the device locale.
 */
package app.log.bugsnag

import android.content.Context
import android.content.pm.PackageManager
import app.R
import app.di.AppComponent
import app.log.EventType
import app.log.Reporter
import com.bugsnag.android.Breadcrumb
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Client
import com.bugsnag.android.Event
import com.bugsnag.android.ManifestConfigLoader
import com.bugsnag.android.OnErrorCallback
import com.bugsnag.android.StateEvent
import com.getkeepsafe.relinker.ReLinker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Locale

/**
 * Bugsnag implementation
 */
class BugsnagReporter : Reporter {

    /**
     * runCatching turns any failure from AppComponent.get() or the constructor into a null
     * provider, so each provider?. chain below is skipped instead of crashing.
     */
    private val configLazy = lazy {
        kotlin.runCatching {
            ConfigProviderImpl(AppComponent.get(), null)
        }.getOrNull()
    }

    /**
     * Section name that holds uid, isH, reportingId, countryCode and appStoreId.
     */
    private val tagPrefix = "O7"

    val provider: ConfigProvider? by configLazy

    override fun isEnabled(): Boolean? {
        return Bugsnag.getClient().reporting?.enabled ?: false
    }

    /**
     * Replaces rather than merges: each key in the map is cleared first, the whole map is then
     * written straight to the metadata store, and observers are notified by hand for each key.
     */
    override fun addMetadataSection(section: String, metadata: Map<String, Any>) {
        metadata.keys.forEach {
            Bugsnag.getClient().clearMetadata(section, it)
        }
        val metadataState = Bugsnag.getClient().metadataState
        metadataState.metadata.addMetadata(section, metadata)
        // Notify observers about every added key
        metadata.entries.forEach { entry ->
            if (metadataState.`getObservers$bugsnag_android_core_release`().isNotEmpty()) {
                // The value sent to observers is read back from the store after the write.
                val change = StateEvent.AddMetadata(section, entry.key, metadataState.metadata.getMetadata(section, entry.key))
                metadataState.`getObservers$bugsnag_android_core_release`().forEach { observer ->
                    observer.onStateChange(change)
                }
            }
        }
    }

    override fun addMetadata(section: String, key: String, value: Any) {
        Bugsnag.getClient().clearMetadata(section, key)
        Bugsnag.addMetadata(section, key, value)
    }

    override fun load(context: Context) {
        val manifestLoader = ManifestConfigLoader()
        val config = try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            manifestLoader.load(ai.metaData, null)
        } catch (exc: Exception) {
            // If the manifest metadata cannot be read, load stops here and no client is started.
            throw IllegalStateException("Bugsnag is unable to read config from manifest.", exc)
        }

        // Load the NDK and ANR plugin libraries, ignoring failures
        runCatching {
            ReLinker.loadLibrary(context, "bugsnag-ndk", null, null)
            ReLinker.loadLibrary(context, "bugsnag-plugin-android-anr", null, null)
        }

        // Enabled error types and breadcrumb limit come from resources
        config.enabledErrorTypes.anrs = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_anr)
        config.enabledErrorTypes.ndkCrashes = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_ndk_crashes)
        config.enabledErrorTypes.unhandledExceptions = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_unhandled_exceptions)
        config.maxBreadcrumbs = context.resources.getInteger(R.integer.felis_error_reporting_bugsnag_max_breadcrumbs)

        // Runs on the main thread without blocking load. observeForever keeps sending every
        // non-null reportingId for as long as the process lives.
        GlobalScope.launch(Dispatchers.Main) {
            // Send reporting ID from remote config
            provider?.config?.liveData { config ->
                config.getReportingConfig()?.reportingId
            }?.observeForever { reportingId ->
                reportingId?.let { sendReportingId(it) }
            }

            // Set uid and the is-human flag
            provider?.deviceInfo?.uid()?.let { uid ->
                Bugsnag.addMetadata(tagPrefix, "uid", uid)
            }
            // When no human flags are available, isH is still written, as null.
            provider?.config?.getHumanFlags()?.let { flags ->
                Bugsnag.addMetadata(tagPrefix, "isH", flags.isHuman)
            } ?: Bugsnag.addMetadata(tagPrefix, "isH", null)
        }

        // Bugsnag calls this before each event is sent.
        val onError = OnErrorCallback { event ->
            onBeforeSend(event)
        }
        config.addOnError(onError)

        // Start the client only once
        synchronized(Bugsnag.lock) {
            // Only the first load creates the client; later calls keep the existing configuration
            // and only log a warning.
            if (Bugsnag.client == null) {
                Bugsnag.client = Client(context, config)
            } else {
                Bugsnag.getClient().logger.w("Multiple Bugsnag.start calls detected. Ignoring.")
            }
        }
    }

    override fun reportBreadcrumb(breadcrumb: String) {
        val client = Bugsnag.getClient()
        client.breadcrumbState.add(Breadcrumb(breadcrumb, client.logger))
    }

    override fun reportError(throwable: Throwable) {
        Bugsnag.getClient().notify(throwable, null)
    }

    override fun reportHandledException(throwable: Throwable?, breadcrumb: Boolean) {
        // A null throwable is ignored, so nothing is recorded or sent.
        throwable ?: return
        if (breadcrumb) {
            // Added before notify, so it comes before this report in the breadcrumb trail.
            reportBreadcrumb(throwable.toString())
        }
        Bugsnag.getClient().notify(throwable, null)
    }

    override fun leaveEvent(event: String, metadata: Map<String, Any>, type: EventType) {
        // Maps by name: Navigation becomes "NAVIGATION", which must match a BreadcrumbType
        // constant or valueOf throws IllegalArgumentException.
        val breadcrumbType = BreadcrumbType.valueOf(type.toString().uppercase())
        Bugsnag.getClient().leaveBreadcrumb(event, metadata, breadcrumbType)
    }

    private fun sendReportingId(reportingId: String) {
        // For example, "a.b.c" is stored as the array ["a", "b", "c"].
        Bugsnag.addMetadata(tagPrefix, "reportingId", reportingId.split(".").toTypedArray())
    }

    private fun onBeforeSend(event: Event): Boolean {
        // Blocks the sending thread while the config is read. A null provider or config, or a
        // blank code such as " ", falls back to the default locale's country.
        val countryCode = runBlocking {
            provider?.let {
                it.config?.let { config ->
                    config.getCountryConfig()?.countryCode.takeIf { code ->
                        !code.isNullOrBlank()
                    } ?: Locale.getDefault().country
                } ?: Locale.getDefault().country
            } ?: Locale.getDefault().country
        }
        val storeId = provider?.deviceInfo?.appStoreId()

        event.addMetadata(tagPrefix, "countryCode", countryCode)
        event.addMetadata(tagPrefix, "appStoreId", storeId)

        // Remove threads without stack frames, iterating over a copy of the list
        event.threads.toList()
            .forEach { thread ->
                if (thread.stacktrace.isEmpty()) {
                    // Removing from the live list while iterating over it would throw
                    // ConcurrentModificationException.
                    event.threads.remove(thread)
                }
            }

        provider?.session?.onErrorReported()

        // Always true, so this callback never drops an event.
        return true
    }
}
