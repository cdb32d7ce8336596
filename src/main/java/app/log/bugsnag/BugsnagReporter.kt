package app.log.bugsnag

import android.content.Context
import android.content.pm.PackageManager
import app.R
import app.di.AppComponent
import app.log.EventType
import app.log.Reporter
import c.a.a.a1
import c.a.a.g2
import c.a.a.l
import c.a.a.o_2
import c.a.a.v2
import c.a.a.w1
import com.bugsnag.android.Breadcrumb
import com.bugsnag.android.BreadcrumbType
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
     * Built lazily with failures swallowed, so a missing AppComponent leaves provider null instead
     * of breaking load or the error callback.
     */
    private val configLazy = lazy {
        kotlin.runCatching {
            ConfigProviderImpl(AppComponent.get(), null)
        }.getOrNull()
    }

    /**
     * Metadata section for uid, isH, reportingId, countryCode and appStoreId.
     */
    private val tagPrefix = "O7"

    val provider: ConfigProvider? by configLazy

    override fun isEnabled(): Boolean? {
        return l.b().u?.b ?: false
    }

    override fun addMetadataSection(section: String, metadata: Map<String, Any>) {
        metadata.keys.forEach {
            l.b().b(section, it)
        }
        val client = l.b()
        val metadataState = client.b
        metadataState.a_4.b(section, metadata)
        // Notify observers about every added key
        metadata.entries.forEach { entry ->
            if (metadataState.`getObservers$bugsnag_android_core_release`().isNotEmpty()) {
                // The value is read back from the stored metadata, so observers see what was
                // stored.
                val change = v2.c_2(section, entry.key, metadataState.a_4.e(section, entry.key))
                metadataState.`getObservers$bugsnag_android_core_release`().forEach { observer ->
                    observer.onStateChange(change)
                }
            }
        }
    }

    override fun addMetadata(section: String, key: String, value: Any) {
        l.b().b(section, key)
        l.a(section, key, value)
    }

    override fun load(context: Context) {
        val manifestLoader = w1()
        // Manifest meta-data is required; any failure aborts load as an IllegalStateException
        // carrying the cause.
        val config = try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            manifestLoader.b(ai.metaData, null)
        } catch (exc: Exception) {
            throw IllegalStateException("Bugsnag is unable to read config from manifest.", exc)
        }

        // Load the NDK and ANR plugin libraries, ignoring failures
        runCatching {
            ReLinker.loadLibrary(context, "bugsnag-ndk", null, null)
            ReLinker.loadLibrary(context, "bugsnag-plugin-android-anr", null, null)
        }

        // Enabled error types and breadcrumb limit come from resources
        config.a.m.a = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_anr)
        config.a.m.b = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_ndk_crashes)
        config.a.m.c = context.resources.getBoolean(R.bool.felis_error_reporting_bugsnag_report_unhandled_exceptions)
        config.c(context.resources.getInteger(R.integer.felis_error_reporting_bugsnag_max_breadcrumbs))

        // Launched as a coroutine, so the client below may start before these values are set.
        GlobalScope.launch(Dispatchers.Main) {
            // Send reporting ID from remote config
            provider?.config?.liveData { config ->
                config.getReportingConfig()?.reportingId
            }?.observeForever { reportingId ->
                reportingId?.let { sendReportingId(it) }
            }

            // Set uid and the is-human flag
            provider?.deviceInfo?.uid()?.let { uid ->
                l.a(tagPrefix, "uid", uid)
            }
            // With no human flags, isH is still written, as null.
            provider?.config?.getHumanFlags()?.let { flags ->
                l.a(tagPrefix, "isH", flags.isHuman)
            } ?: l.a(tagPrefix, "isH", null)
        }

        val onError = g2 { event ->
            onBeforeSend(event)
        }
        // Added before the client is built from this config, so it is in place from the start.
        config.a.b.a_4.add(onError)

        // Start the client only once
        synchronized(l.a) {
            // A second load keeps the first client and its config and only logs a message.
            if (l.b == null) {
                l.b = o_2(context, config)
            } else {
                l.b().o.c("Multiple Bugsnag.start calls detected. Ignoring.")
            }
        }
    }

    override fun reportBreadcrumb(breadcrumb: String) {
        val client = l.b()
        client.j.add(Breadcrumb(breadcrumb, client.o))
    }

    override fun reportError(throwable: Throwable) {
        l.b().f(throwable, null)
    }

    override fun reportHandledException(throwable: Throwable?, breadcrumb: Boolean) {
        throwable ?: return
        if (breadcrumb) {
            reportBreadcrumb(throwable.toString())
        }
        l.b().f(throwable, null)
    }

    override fun leaveEvent(event: String, metadata: Map<String, Any>, type: EventType) {
        // EventType.User becomes "USER"; a name with no matching BreadcrumbType throws
        // IllegalArgumentException.
        val breadcrumbType = BreadcrumbType.valueOf(type.toString().uppercase())
        l.b().d(event, metadata, breadcrumbType)
    }

    private fun sendReportingId(reportingId: String) {
        // A dotted ID is sent as its parts, e.g. "a.b.c" becomes ["a", "b", "c"].
        l.a(tagPrefix, "reportingId", reportingId.split(".").toTypedArray())
    }

    private fun onBeforeSend(event: a1): Boolean {
        // Blocks the calling thread; falls back to the default locale's country when provider,
        // config or a non-blank code is missing.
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

        event.a(tagPrefix, "countryCode", countryCode)
        event.a(tagPrefix, "appStoreId", storeId)

        // Remove entries whose inner list is empty, iterating over a copy of the list
        event.b.l.toList()
            .forEach { sessionTracker ->
                if (sessionTracker.b.b.isEmpty()) {
                    event.b.l.remove(sessionTracker)
                }
            }

        provider?.session?.onErrorReported()

        // Always returns true, whatever the lookups above found.
        return true
    }
}
