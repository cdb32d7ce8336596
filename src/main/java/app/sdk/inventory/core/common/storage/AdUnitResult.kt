package app.sdk.inventory.core.common.storage

import app.sdk.inventory.core.common.adapter.AdAdapter

/** A loaded adapter waiting to be shown, with where the selection found it. */
interface AdUnitResult {
  val adAdapter: AdAdapter?
  var loadInfo: LoadInfo?
}

/** Where a selection loaded an ad: its network, selection session, waterfall index (the rank, lowest best), selector and request. */
data class LoadInfo(val network: String, val sessionId: Long, val index: Int, val adSelectorId: String, val requestId: Long)
