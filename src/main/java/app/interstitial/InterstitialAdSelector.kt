/*
 * Runs interstitial selection for one configured ad unit and keeps repeating it. showInterstitial
 * hands selectAd a SelectionCallback that wraps the caller's listener. On each selection the
 * callback launches a coroutine that reads the unit's restartDelay. With no delay it forwards the
 * selection to the caller and stops. With a delay it waits and calls showInterstitial again,
 * starting the next round. Fallbacks reach the caller at once.
 */
package app.interstitial

import android.app.Activity
import app.sdk.inventory.api.AdShowCallback
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.sdk.inventory.core.common.selection.AdSelectorBase
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager
import app.util.DelayUtil
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.launch
import java.beans.PropertyChangeSupport

class InterstitialAdSelector(
    adAdapterRegistry: AdAdapterRegistry,
    adSelectorRegistry: AdSelectorRegistry,
    adStorageController: InterstitialAdStorageController,
    taskExecutorService: AdCallback,
    appServices: AdConfig,
    o7AdsNavidadObserverManager: AdsObserverManager,
    componentRunningController: ComponentRunningController,
    propertyChangeSupport: PropertyChangeSupport,
    val adUnit: AdUnits
) : AdSelectorBase<InterstitialAdUnitResult>(
    adAdapterRegistry,
    adSelectorRegistry,
    adStorageController,
    taskExecutorService,
    appServices,
    o7AdsNavidadObserverManager,
    componentRunningController,
    propertyChangeSupport
) {
    override val configAdUnit: AdUnits = adUnit

    override suspend fun showInterstitial(activity: Activity?, adUnitSelectionListener: AdShowCallback?) {
        selectAd(activity, SelectionCallback(adUnitSelectionListener, activity))
    }

    private suspend fun restartSelectionAfterDelay(selectedAdUnit: AdUnits?, activity: Activity?, adUnitSelectionListener: AdShowCallback?) {
        // Looked up fresh on every round, so config changes apply from the next restart. The value
        // is null if the config, the unit or the delay is absent.
        val delay = appServices.inventoryConfigProvider.get()?.findAdUnit(adUnit)?.restartDelay

        // The caller's onAdUnitSelected fires only on this path; while a delay is configured the
        // caller is not told of selections and the loop keeps going.
        if (delay == null) {
            adUnitSelectionListener?.onAdUnitSelected(selectedAdUnit)
            return
        }

        // Suspends the launched coroutine, then reselects with the same activity reference and
        // listener.
        DelayUtil.delay(delay)
        showInterstitial(activity, adUnitSelectionListener)
    }

    // on selection, waits for the configured delay and then starts the selection again
    private inner class SelectionCallback(private val listener: AdShowCallback?, private val activity: Activity?) : AdShowCallback {

        override fun onAdUnitSelected(selectedAdUnit: AdUnits?) {
            // onAdUnitSelected is not suspending, so the delay-and-restart loop runs in the
            // executor's scope, and cancelling that scope ends it.
            appServices.taskExecutorService.getScope().launch {
                restartSelectionAfterDelay(selectedAdUnit, activity, listener)
            }
        }

        /**
         * Fallbacks skip the delay and the restart entirely.
         */
        override fun onAdUnitFallback(selectedAdUnit: AdUnits?) {
            listener?.onAdUnitFallback(selectedAdUnit)
        }
    }
}
