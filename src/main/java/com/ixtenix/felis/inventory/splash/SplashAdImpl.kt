/*
 * Splash slot with no timing gate: it never reports waiting, returns zero for both wait and
 * minimum wait, and passes loading and showing to the SDK's splash calls. A session start records
 * the SplashAd scene.
 */
package com.ixtenix.felis.inventory.splash

import android.app.Activity
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import app.sdk.core.inventory.splash.FullScreenSplashInventory
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase

class SplashAdImpl :
    FullScreenInventoryBase(),
    FullScreenSplashInventory {
    override fun Session.onSessionStarted() {
        sessionTracker().recordScene(Session.Scene.SplashAd)
    }

    override suspend fun waitMillis(): Long = 0

    override fun minWaitMillis(): Long = 0

    override fun isWaiting(): Boolean = false

    /**
     * Both calls need an activity; with null nothing is loaded or shown and null is returned.
     */
    override fun AdSdk.loadAd(
        activity: Activity?,
        listener: AdLoadCallback
    ): Unit? = activity?.let { adSdk?.loadSplash(it, listener) }

    override fun AdSdk.showAd(
        activity: Activity?,
        listener: AdShowCallback
    ): Unit? = activity?.let { adSdk?.showSplash(it, listener) }
}
