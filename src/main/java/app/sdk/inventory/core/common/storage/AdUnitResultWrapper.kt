package app.sdk.inventory.core.common.storage

import app.sdk.inventory.core.common.adapter.AdAdapter

/** A result holding an adapter of type [A]; null when the loaded adapter was of another type. */
open class AdUnitResultWrapper<A : AdAdapter>(val ad: A?) : AdUnitResult {
  override val adAdapter: AdAdapter?
    get() = ad

  override var loadInfo: LoadInfo? = null
}
