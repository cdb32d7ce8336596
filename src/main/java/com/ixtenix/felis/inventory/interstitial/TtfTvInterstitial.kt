/*
 * Times a second interstitial variant from three gates: the interval since the last show, a delay
 * after the session start and a delay after the started timestamp. Each value comes from the
 * interstitial config, or 0 when it is absent. isWaiting is always true, minWaitMillis gives a
 * floor from the fallback delays, and new sessions are trigger events too.
 */
package com.ixtenix.felis.inventory.interstitial

import android.app.Activity
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import app.inventory.SessionEvent
import app.ads.fullscreen.FullScreenAd
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase

internal class TtfTvInterstitial :
    FullScreenInventoryBase(),
    FullScreenAd {
    override fun Session.onSessionStarted() {
        sessionTracker().recordScene(Session.Scene.Interstitial)
    }

    override val triggerEvents = setOf(SessionEvent.OnResume, SessionEvent.OnLoadFailed, SessionEvent.OnShowFinish, SessionEvent.OnNewSession)

    override fun isWaiting(): Boolean = true

    /**
     * The longest remaining gate wins, floored at 0: remaining values of 2000, 5000 and -100 give
     * 5000. A single now is shared, so every gate is measured at the same instant.
     */
    override suspend fun waitMillis(): Long = nowMillis().let { now ->
        maxOf(
            adTimestamps.shown.remainingMillis(ads?.interstitial?.minIntervalMillis ?: 0, now),
            sessionTracker().sessionStartMillis.remainingMillis(ads?.interstitial?.sessionDelayMillis ?: 0, now),
            adTimestamps.started.remainingMillis(ads?.interstitial?.startDelayMillis ?: 0, now),
            0L
        )
    }

    /**
     * Uses the fallback delays instead of the regular ones and ignores the show interval.
     */
    override fun minWaitMillis(): Long = nowMillis().let { now ->
        maxOf(
            sessionTracker().sessionStartMillis.remainingMillis(ads?.interstitial?.sessionFallbackMillis ?: 0, now),
            adTimestamps.started.remainingMillis(ads?.interstitial?.startFallbackMillis ?: 0, now),
            0L
        )
    }

    override fun AdSdk.loadAd(
        activity: Activity?,
        listener: AdLoadCallback
    ): Unit? = activity?.let { adSdk?.loadTtftvInterstitial(it, listener) }

    override fun AdSdk.showAd(
        activity: Activity?,
        listener: AdShowCallback
    ): Unit? = activity?.let { adSdk?.showTtftvInterstitial(it, listener) }
}
