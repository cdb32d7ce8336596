/*
 * Forwards only ad clicks from the display callback to the caller's onClick function. Every other
 * display event, including shown, dismissed, completed, impression and show-failure events, is
 * ignored.
 */
package app.ads.mrec

import app.sdk.inventory.api.AdDisplayCallback
import com.ixtenix.inventory.api.core.AdUnits

class MrecEventListener(
    private val onClick: () -> Unit
) : AdDisplayCallback {
    /**
     * The ad units and placement are dropped; onClick takes no arguments.
     */
    override fun onAdClicked(units: AdUnits?, placement: String?) {
        onClick()
    }

    override fun onAdShown(units: AdUnits?, adProviderId: String?) {
        // No-op
    }

    override fun onAdDismissed(units: AdUnits?, adProviderId: String, completed: Boolean) {
        // No-op
    }

    /**
     * A failed show is not passed on, so the caller gets no signal when display fails.
     */
    override fun onAdShowFailed(units: AdUnits?, adProviderId: String, error: String) {
        // No-op
    }

    override fun onAdCompleted(units: AdUnits?) {
        // No-op
    }

    override fun onAdImpression(units: AdUnits?, adProviderId: String?, parameters: Map<String, String>) {
        // No-op
    }
}
