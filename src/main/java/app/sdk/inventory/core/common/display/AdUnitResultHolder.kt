package app.sdk.inventory.core.common.display

import app.sdk.inventory.api.AdDisplayCallback
import app.sdk.inventory.core.common.storage.AdUnitResult

/** A result being shown, who asked for it, and when. */
open class AdUnitResultHolder<R : AdUnitResult>(val result: R, val callback: AdDisplayCallback, val showTime: Long) {
  var completed = false
}
