package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.storage.AdStorage
import app.sdk.inventory.core.common.storage.AdUnitResult

/** Shows the best-ranked stored result: the one loaded from the earliest place in the waterfall. */
open class AdStorageDirect<R : AdUnitResult>(private val storage: AdStorage<R>) : AdDisplayStrategy {
  override fun nextResult(): R? =
    storage.results().minByOrNull { it.loadInfo?.index ?: Int.MAX_VALUE }?.also { storage.remove(it) }
}
