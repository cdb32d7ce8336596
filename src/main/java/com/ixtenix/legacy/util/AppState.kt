package com.ixtenix.legacy.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.Locale

/**
 * Main-thread and app-state helpers.
 */
object AppState {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [task] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (Looper.getMainLooper().isCurrentThread) task.run() else mainHandler.post(task)
    }

    /** Posts [task] to the main thread, to run after what is queued there. */
    @JvmStatic
    fun post(task: () -> Unit) {
        mainHandler.post { task() }
    }

    /** Whether the app's process is in the foreground. */
    @JvmStatic
    fun isAppActive(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses.orEmpty().any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    /** Whether the device looks rooted: a test-keys build or an su binary on the usual paths. */
    @JvmStatic
    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }

    @JvmStatic
    fun hasCameraHardware(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** Whether [packageName] is installed, or else any package whose name starts with [prefix]. */
    @JvmStatic
    fun isAppInstalledWithPrefix(context: Context, packageName: String, prefix: String?): Boolean =
        isAppInstalled(context, packageName) ||
            (!prefix.isNullOrEmpty() &&
                context.packageManager.getInstalledPackages(0).any { it.packageName.startsWith(prefix) })

    /** Makes [locale] the default and the locale of the app's resources. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
