package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.storage.AdUnitResult

/** Picks the stored result to show next and takes it out of the storage. */
fun interface AdDisplayStrategy {
  fun nextResult(): AdUnitResult?
}
