/*
 * Times an interstitial slot from the last show timestamp and the configured minimum interval,
 * measured through remainingMillis at the current time, with 0 when no ads config exists. Loading
 * and showing go to the SDK's interstitial calls, and a session start records the Interstitial
 * scene.
 */
package com.ixtenix.felis.inventory.fullscreen.interstitial

import android.app.Activity
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import app.inventory.SessionEvent
import app.ads.fullscreen.FullScreenAd
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase

internal class LegacyInterstitial :
    FullScreenInventoryBase(),
    FullScreenAd {
    override fun Session.onSessionStarted() {
        sessionTracker().recordScene(Session.Scene.Interstitial)
    }

    override val triggerEvents = setOf(SessionEvent.OnResume, SessionEvent.OnLoadFailed)

    /**
     * Negative remaining time is clamped, so the wait is never below 0; isWaiting is true only
     * while the unclamped value is positive.
     */
    override suspend fun waitMillis(): Long =
        adTimestamps.shown.remainingMillis(ads?.interstitial?.minIntervalMillis ?: 0, nowMillis()).coerceAtLeast(0)

    override fun minWaitMillis(): Long = 0
    override fun isWaiting(): Boolean =
        adTimestamps.shown.remainingMillis(ads?.interstitial?.minIntervalMillis ?: 0, nowMillis()) > 0

    override fun AdSdk.loadAd(
        activity: Activity?,
        listener: AdLoadCallback
    ): Unit? = activity?.let { adSdk?.loadInterstitial(it, listener) }

    override fun AdSdk.showAd(
        activity: Activity?,
        listener: AdShowCallback
    ): Unit? = activity?.let { adSdk?.showInterstitial(it, listener) }
}
