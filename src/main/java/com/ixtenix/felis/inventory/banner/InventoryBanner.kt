/*
 * A banner lives in one FrameLayout at a time. Each show removes the previous frame, creates a new
 * one, and adds it to the container only once the SDK reports the ad as loaded. The frame field
 * marks the current show, so a load that completes after a later show or hide is ignored.
 */
package com.ixtenix.felis.inventory.banner

import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.ads.service.InventorySession
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdShowCallback
import com.ixtenix.inventory.api.core.AdUnits

/** A banner of one inline ad unit: loaded through the mediation SDK and shown in a frame at the top or bottom of the container. */
internal class InventoryBanner(private val session: InventorySession, private val adUnits: AdUnits) : AdjustableBanner {
  private var position = Banner.Position.BOTTOM
  private var frame: FrameLayout? = null

  override fun setPosition(position: Banner.Position) {
    this.position = position
    // Moves a frame that is already shown at once; otherwise the new position applies when the
    // next frame is added.
    frame?.let { it.layoutParams = layoutParams() }
  }

  override fun show(container: RelativeLayout, onLayout: (Rect) -> Unit, onClick: () -> Unit) {
    // Without an ad service nothing happens, and any banner already shown stays in place.
    val adService = session.adService ?: return
    hide()
    val frame = FrameLayout(container.context).also { frame = it }
    // The bounds are relative to the container and are sent again on each layout change.
    frame.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ -> onLayout(Rect(left, top, right, bottom)) }
    adService.loadBanner(session.activity, adUnits, object : AdShowCallback {
      override fun onLoaded(adUnits: AdUnits) {
        // A later show or hide has replaced or cleared the frame, so this load is dropped.
        if (this@InventoryBanner.frame !== frame) return
        container.addView(frame, layoutParams())
        adService.showBanner(session.activity, adUnits, frame, object : AdDisplayCallback {
          override fun onAdClicked(units: AdUnits?, placement: String?) = onClick()
        })
      }
    })
  }

  override fun hide() {
    frame?.let { (it.parent as? ViewGroup)?.removeView(it) }
    frame = null
  }

  /**
   * The banner wraps its content and is centered horizontally at the top or bottom edge.
   */
  private fun layoutParams() =
    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
      addRule(RelativeLayout.CENTER_HORIZONTAL)
      addRule(if (position == Banner.Position.TOP) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
    }
}
