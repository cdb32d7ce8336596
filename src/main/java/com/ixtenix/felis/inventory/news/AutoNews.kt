/*
 * Plugs the SDK's news calls into the base unit's load and show flow. All waits are zero, so loads
 * start at once and shows are never held back for pacing.
 */
package com.ixtenix.felis.inventory.news

import android.app.Activity
import app.sdk.ads.api.AdLoadCallback
import app.sdk.ads.api.AdSdk
import app.sdk.ads.api.AdShowCallback
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import com.ixtenix.inventory.api.core.AdUnits

/** The promo-news unit: available when the inventory config has the auto-news unit; never paced. */
internal class AutoNews : FullScreenInventoryBase() {
  /**
   * Requires the auto-news unit to be enabled on top of the base checks.
   */
  override val isAvailable: Boolean
    get() = super.isAvailable && adSdk?.isUnitEnabled(AdUnits.AUTO_NEWS) == true

  /**
   * Interstitial is a third-party scene, so endThirdPartyScene later returns the session to
   * Gameplay.
   */
  override fun Session.onSessionStarted() {
    sessionTracker().recordScene(Session.Scene.Interstitial)
  }

  override suspend fun waitMillis(): Long = 0

  override fun minWaitMillis(): Long = 0

  override fun isWaiting(): Boolean = false

  /**
   * With no activity this returns null, and the base unit then clears its loading flag.
   */
  override fun AdSdk.loadAd(activity: Activity?, listener: AdLoadCallback): Unit? = activity?.let { adSdk?.loadNews(it, listener) }

  /**
   * A null result makes the base unit report the error with no provider.
   */
  override fun AdSdk.showAd(activity: Activity?, listener: AdShowCallback): Unit? = activity?.let { adSdk?.showNews(it, listener) }
}
