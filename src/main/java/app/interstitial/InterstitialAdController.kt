/*
 * Connects interstitial loading, showing and enablement checks to the shared AdsController
 * contract. Loading goes through the selector controller, or registers the selector with the
 * observer manager instead when the lifecycle-observer flag is set. Showing passes straight to the
 * display controller. The enabled check asks the inventory config for this selector's ad unit.
 */
package app.interstitial

import android.app.Activity
import androidx.annotation.UiThread
import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.core.AdsController
import app.sdk.inventory.core.common.display.DisplayController
import app.sdk.inventory.core.common.selection.AdSelectorBase
import app.sdk.inventory.core.common.selection.AdsObserverManager
import app.sdk.inventory.core.common.selection.SelectorController
import app.sdk.inventory.core.common.selection.flags.ObserverFlags

class InterstitialAdController(
    private val selectorController: SelectorController,
    private val displayController: DisplayController,
    private val stateObserver: AdsObserverManager
) : AdsController {

    /**
     * Null when the injected selector is some other type, which makes isEnabled return false.
     */
    private val adSelector: InterstitialAdSelector? = selectorController as? InterstitialAdSelector

    @UiThread
    override suspend fun loadAndShow(activity: Activity?, selectionListener: AdShowCallback?) {
        // Requires selectorController to be an AdSelectorBase, otherwise the cast throws
        // ClassCastException.
        if (ObserverFlags.useLifecycleObserver) stateObserver.addLifecycleObserver(selectorController as AdSelectorBase<*>)
        else selectorController.showInterstitial(activity, selectionListener)
    }

    @UiThread
    override fun showAdWithCallback(activity: Activity?, showListener: AdDisplayCallback) {
        displayController.show(activity, showListener)
    }

    override fun isEnabled(): Boolean {
        val configManager = adSelector?.appServices?.inventoryConfigProvider
        // The !! cannot throw here, since configManager is non-null only when adSelector was
        // non-null.
        return configManager?.get()?.findAdUnit(adSelector!!.adUnit) != null
    }
}
