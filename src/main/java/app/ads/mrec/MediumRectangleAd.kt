/*
 * Adapts the ad service's medium-rectangle loading and display to the MediumRectangle interface.
 * Each call is launched as a coroutine on the given main dispatcher within the caller's scope.
 * Load results and clicks reach the caller through listener objects that wrap its callbacks.
 */
package app.ads.mrec

import android.app.Activity
import android.view.ViewGroup
import app.sdk.inventory.api.AdService
import com.ixtenix.felis.inventory.mrec.MediumRectangle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MediumRectangleAd(
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val adService: AdService?,
    private val activity: Activity
) : MediumRectangle {
    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        scope.launch(mainDispatcher) {
            // When the service is null, nothing is loaded and neither onLoad nor onFail is ever
            // called.
            adService?.loadMrec(
                activity,
                MrecLoadListener(onLoad, onFail)
            )
        }
    }

    override fun show(container: ViewGroup, onClick: () -> Unit) {
        scope.launch(mainDispatcher) {
            adService?.showMrec(
                activity,
                container,
                MrecEventListener(onClick)
            )
        }
    }
}
