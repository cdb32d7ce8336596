package com.ixtenix.platform.core.util

import android.content.Context

/** Tells whether the app was installed from Google Play. */
object PlayStoreChecker {

    @JvmStatic
    fun isGooglePlay(context: Context): Boolean {
        @Suppress("DEPRECATION")
        return context.packageManager.getInstallerPackageName(context.packageName) == "com.android.vending"
    }
}
