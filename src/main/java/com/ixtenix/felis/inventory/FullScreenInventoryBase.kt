package com.ixtenix.felis.inventory

import android.app.Activity
import app.ads.service.InventorySession
import app.inventory.SessionEvent
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A full-screen unit of an activity's inventory, run through the mediation SDK.
 *
 * Pacing: a load waits [minWaitMillis] first; a show is held back (error with no provider) while
 * [isWaiting] and [waitMillis] is above zero. The unit reloads, with the last load's callback, on
 * each of its [triggerEvents]; after a failed load it waits [RETRY_MILLIS] more. Before a show it
 * records its scene through [onSessionStarted].
 */
abstract class FullScreenInventoryBase : FullScreenInventory {
  private var session: InventorySession? = null
  private val tracker = SessionTracker()
  private var onLoad: (() -> Unit)? = null
  private var loading = false
  private var loaded = false

  /** Off while the user is paid and ads are not kept on for paid users. */
  @Volatile
  var enabled = true

  protected val adSdk: AdSdk?
    get() = session?.adService

  protected val ads: AdsConfig?
    get() = AdsConfig.current

  protected val adTimestamps = AdTimestamps()

  open val triggerEvents: Set<SessionEvent> = emptySet()

  override val isAvailable: Boolean
    get() = enabled && adSdk != null

  abstract fun Session.onSessionStarted()

  abstract suspend fun waitMillis(): Long

  abstract fun minWaitMillis(): Long

  abstract fun isWaiting(): Boolean

  abstract fun AdSdk.loadAd(activity: Activity?, listener: AdLoadCallback): Unit?

  abstract fun AdSdk.showAd(activity: Activity?, listener: AdShowCallback): Unit?

  protected fun sessionTracker() = tracker

  protected fun nowMillis() = System.currentTimeMillis()

  /** What is left of [interval] counted from this time, at [now]; negative once it has passed. */
  protected fun Long.remainingMillis(interval: Long, now: Long): Long = this + interval - now

  /** Joins the unit to its activity's session. */
  fun attach(session: InventorySession) {
    this.session = session
    tracker.session = session.appSession
    tracker.sessionStartMillis = nowMillis()
    session.subscribe(::onSessionEvent)
  }

  override fun load(onLoad: () -> Unit) {
    this.onLoad = onLoad
    if (loaded) onLoad() else startLoad(0)
  }

  override fun show(dismiss: (providerId: String, rewardEarned: Boolean) -> Unit, error: (providerId: String) -> Unit) {
    val session = session ?: return error("")
    session.scope.launch {
      val sdk = adSdk
      if (sdk == null || !enabled || (isWaiting() && waitMillis() > 0)) return@launch error("")
      loaded = false
      tracker.session?.run { onSessionStarted() }
      val callback = object : AdShowCallback {
        override fun onAdShown(units: AdUnits?, adProviderId: String?) {
          adTimestamps.shown = nowMillis()
        }

        override fun onAdDismissed(units: AdUnits?, adProviderId: String, completed: Boolean) {
          dismiss(adProviderId, completed)
          onSessionEvent(SessionEvent.OnShowFinish)
        }

        override fun onAdShowFailed(units: AdUnits?, adProviderId: String, error: String) {
          error(adProviderId)
          onSessionEvent(SessionEvent.OnShowFinish)
        }
      }
      with(sdk) { showAd(session.activity, callback) } ?: error("")
    }
  }

  private fun startLoad(extraDelay: Long) {
    val session = session ?: return
    if (!isAvailable || loading) return
    loading = true
    session.scope.launch {
      delay(maxOf(extraDelay, minWaitMillis()))
      val callback = object : AdLoadCallback {
        override fun onAdUnitSelected(selectedAdUnit: AdUnits?) {
          loading = false
          loaded = true
          onLoad?.invoke()
        }

        override fun onAdUnitFallback(selectedAdUnit: AdUnits?) {
          loading = false
          onSessionEvent(SessionEvent.OnLoadFailed)
        }
      }
      adSdk?.run { loadAd(session.activity, callback) } ?: run { loading = false }
    }
  }

  private fun onSessionEvent(event: SessionEvent) {
    when (event) {
      SessionEvent.OnResume -> adTimestamps.resumed = nowMillis()
      SessionEvent.OnNewSession -> tracker.sessionStartMillis = nowMillis()
      else -> {}
    }
    if (event in triggerEvents && onLoad != null && !loaded) startLoad(if (event == SessionEvent.OnLoadFailed) RETRY_MILLIS else 0)
  }

  /** When the unit's ad was last shown, when the app started, and when its activity last resumed. */
  class AdTimestamps {
    @Volatile
    var shown = 0L
    var started = APP_START_MILLIS
    @Volatile
    var resumed = 0L
  }

  /** The app session as the unit sees it: its scene and when the ad session began. */
  class SessionTracker {
    internal var session: Session? = null

    @Volatile
    var sessionStartMillis = 0L

    fun recordScene(scene: Session.Scene) {
      session?.setCurrentScene(scene)
    }
  }

  companion object {
    /** How long a unit waits before loading again after a failed load. */
    const val RETRY_MILLIS = 30_000L
    private val APP_START_MILLIS = System.currentTimeMillis()
  }
}
