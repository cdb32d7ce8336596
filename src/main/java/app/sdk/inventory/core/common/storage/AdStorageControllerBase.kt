package app.sdk.inventory.core.common.storage

import app.sdk.inventory.core.common.adapter.AdAdapter

/** Keeps the adapters that one ad unit's selections loaded, as results of the unit's type, until they are shown. */
abstract class AdStorageControllerBase {
  private val results = mutableListOf<AdUnitResult>()

  abstract fun createAdUnitResult(ad: AdAdapter?): AdUnitResult

  /** Told when an adapter did not finish loading within [timeout] milliseconds. */
  open fun onAdUnitTimeout(adAdapter: AdAdapter?, timeout: Long) {}

  /** Stores a loaded adapter; one of a type this unit cannot show is dropped. */
  fun store(ad: AdAdapter, info: LoadInfo) {
    val result = createAdUnitResult(ad).takeIf { it.adAdapter != null } ?: return
    result.loadInfo = info
    synchronized(results) { results.add(result) }
  }

  fun results(): List<AdUnitResult> = synchronized(results) { results.toList() }

  fun remove(result: AdUnitResult) {
    synchronized(results) { results.remove(result) }
  }
}
