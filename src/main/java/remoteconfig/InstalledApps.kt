package remoteconfig

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineDispatcher

/** Tells which of some packages are installed on the device; queried on [dispatcher]. */
class InstalledApps(private val context: Context, val dispatcher: CoroutineDispatcher) {
    fun findInstalled(packageNames: List<String>): List<String> = packageNames.filter {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
