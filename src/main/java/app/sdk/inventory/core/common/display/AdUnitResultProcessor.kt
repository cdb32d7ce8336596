package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.storage.AdUnitResult

/** Hands the display the next result, by the strategy that the unit's config names at that time. */
class AdUnitResultProcessor<R : AdUnitResult>(private val strategy: () -> AdDisplayStrategy?) {
  @Suppress("UNCHECKED_CAST")
  fun nextResult(): R? = strategy()?.nextResult() as R?
}
