/*
 * Every public method funnels into logFormat with a fixed priority, so the level check, formatting
 * and stack-trace handling live in one place. The only shared state is minLevel, set through
 * setNativeLoggingEnabled and read by every call.
 */
package app.util

import android.content.Context
import android.util.Log
import java.util.Locale

/**
 * Static logger over Android's [Log]. A message with arguments is a [String.format] pattern; a
 * [Throwable] as the last argument is logged with its stack trace. Below INFO, messages are
 * written only while native logging is enabled.
 */
object AppLog {
    private const val TAG = "AppLog"

    /**
     * Volatile, so a change made on one thread is seen by loggers on other threads without a lock.
     */
    @Volatile
    private var minLevel = Log.INFO

    @JvmStatic
    fun setNativeLoggingEnabled(context: Context, enabled: Boolean) {
        // Log.VERBOSE lets everything through; Log.INFO drops verbose and debug output.
        minLevel = if (enabled) Log.VERBOSE else Log.INFO
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = minLevel <= Log.DEBUG

    @JvmStatic
    fun isVerboseEnabled(): Boolean = minLevel <= Log.VERBOSE

    @JvmStatic
    fun logFormat(priority: Int, tag: String, format: String, vararg args: Any?) {
        // Android priorities rise with severity: at the default INFO (4), a debug message (3) is
        // dropped and a warning (5) is written.
        if (priority < minLevel) return
        // Without arguments the text is not formatted, so a literal % needs no escaping; with
        // them, formatting uses Locale.US, so numbers do not follow the device locale.
        val message = if (args.isEmpty()) format else String.format(Locale.US, format, *args)
        // The throwable stays among the format arguments; a pattern that does not reference it
        // ignores it.
        val error = args.lastOrNull() as? Throwable
        Log.println(priority, tag, if (error == null) message else message + '\n' + Log.getStackTraceString(error))
    }

    @JvmStatic
    fun trace(message: String) = logFormat(Log.VERBOSE, TAG, message)

    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any?) = logFormat(Log.VERBOSE, tag, format, *args)

    @JvmStatic
    fun verboseFormat(tag: String, format: String, vararg args: Any?) = logFormat(Log.VERBOSE, tag, format, *args)

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any?) = logFormat(Log.DEBUG, tag, format, *args)

    @JvmStatic
    fun debugFormat(tag: String, format: String, vararg args: Any?) = logFormat(Log.DEBUG, tag, format, *args)

    @JvmStatic
    fun log(tag: String, format: String, vararg args: Any?) = logFormat(Log.DEBUG, tag, format, *args)

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) = logFormat(Log.INFO, tag, format, *args)

    @JvmStatic
    fun infoFormat(tag: String, format: String, vararg args: Any?) = logFormat(Log.INFO, tag, format, *args)

    @JvmStatic
    fun notice(tag: String, format: String, vararg args: Any?) = logFormat(Log.INFO, tag, format, *args)

    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) = logFormat(Log.WARN, tag, format, *args)

    @JvmStatic
    fun warning(tag: String, format: String, vararg args: Any?) = logFormat(Log.WARN, tag, format, *args)

    @JvmStatic
    fun warnFormat(tag: String, format: String, vararg args: Any?) = logFormat(Log.WARN, tag, format, *args)

    /**
     * Here message becomes a pattern whose one argument is the error.
     */
    @JvmStatic
    fun warnException(tag: String, message: String, error: Throwable) = logFormat(Log.WARN, tag, message, error)

    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) = logFormat(Log.ERROR, tag, format, *args)

    @JvmStatic
    fun error(message: String, error: Throwable) = logFormat(Log.ERROR, TAG, message, error)
}
