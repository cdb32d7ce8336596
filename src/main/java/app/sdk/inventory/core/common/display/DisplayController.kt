package app.sdk.inventory.core.common.display

import android.app.Activity
import app.sdk.inventory.api.AdDisplayCallback

/** Shows an ad unit's stored ad. */
interface DisplayController {
  fun show(activity: Activity?, callback: AdDisplayCallback)
}
