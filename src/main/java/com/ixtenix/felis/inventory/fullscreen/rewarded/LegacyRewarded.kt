/*
 * Times a rewarded video slot from the last show timestamp and the minimum rewarded interval, and
 * hands loading and showing to the SDK's rewarded calls. A finished show is also a trigger event
 * here, and a session start records the RewardedVideo scene.
 */
package com.ixtenix.felis.inventory.fullscreen.rewarded

import android.app.Activity
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import app.inventory.SessionEvent
import app.inventory.rewarded.FullScreenRewardedInventory
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import java.util.Calendar

internal class LegacyRewarded :
    FullScreenInventoryBase(),
    FullScreenRewardedInventory {
    override fun Session.onSessionStarted() {
        sessionTracker().recordScene(Session.Scene.RewardedVideo)
    }

    override val triggerEvents = setOf(SessionEvent.OnResume, SessionEvent.OnLoadFailed, SessionEvent.OnShowFinish)

    // Five minutes, used when no ads config is available
    private val timeoutMillis = 300_000L

    override suspend fun waitMillis(): Long =
        adTimestamps.shown.remainingMillis(ads?.rewarded?.minIntervalMillis ?: timeoutMillis, Calendar.getInstance().timeInMillis).coerceAtLeast(0)

    override fun minWaitMillis(): Long = 0
    /**
     * Compares the end of the interval with the last resume, not with now: shown 1000, interval
     * 60000 and resumed 30000 give 31000, so it is waiting. Missing config counts as 0 here, not
     * five minutes.
     */
    override fun isWaiting(): Boolean =
        adTimestamps.shown + (ads?.rewarded?.minIntervalMillis ?: 0) - adTimestamps.resumed > 0

    override fun AdSdk.loadAd(
        activity: Activity?,
        listener: AdLoadCallback
    ): Unit? = activity?.let { adSdk?.loadRewarded(it, listener) }

    override fun AdSdk.showAd(
        activity: Activity?,
        listener: AdShowCallback
    ): Unit? = activity?.let { adSdk?.showRewarded(it, listener) }
}
