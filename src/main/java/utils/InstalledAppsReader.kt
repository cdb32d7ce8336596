package utils

import android.content.Context
import android.content.Intent

/** Reads installed apps' entry points from the package manager. */
object InstalledAppsReader {
    /** The launcher activities of [packageName]. */
    @JvmStatic
    fun getLaunchers(context: Context, packageName: String): List<String> =
        context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), 0
        ).map { it.activityInfo.name }
}
