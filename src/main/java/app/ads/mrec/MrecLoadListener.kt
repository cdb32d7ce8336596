/*
 * Turns the load callback's success and failure into the caller's parameterless onLoad and onFail
 * functions, discarding the ad units passed in.
 */
package app.ads.mrec

import app.sdk.inventory.api.AdShowCallback
import com.ixtenix.inventory.api.core.AdUnits

class MrecLoadListener(
    private val onLoad: () -> Unit,
    private val onFail: () -> Unit,
) : AdShowCallback {
    override fun onLoadFailed(adUnits: AdUnits) {
        onFail()
    }

    override fun onLoaded(adUnits: AdUnits) {
        onLoad()
    }
}
