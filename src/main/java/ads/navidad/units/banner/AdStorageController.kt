/*
 * Supplies the storage base with banner results, wrapping each adapter it is handed in a
 * BannerAdUnitResult.
 */
package ads.navidad.units.banner

import app.sdk.inventory.core.adunits.adapters.BannerAdapter
import app.sdk.inventory.core.common.adapter.AdAdapter
import app.sdk.inventory.core.common.storage.AdStorageControllerBase
import app.sdk.inventory.core.common.storage.AdUnitResult
import app.sdk.inventory.core.common.storage.AdUnitResultWrapper

/** Keeps an inline unit's loaded banner adapters. */
class AdStorageController : AdStorageControllerBase() {
  /**
   * A null adapter, or one that is not a BannerAdapter, makes the as? cast give null, so the
   * result wraps null instead of throwing.
   */
  override fun createAdUnitResult(ad: AdAdapter?): AdUnitResult = BannerAdUnitResult(ad as? BannerAdapter)
}

/** A loaded inline adapter. */
class BannerAdUnitResult(ad: BannerAdapter?) : AdUnitResultWrapper<BannerAdapter>(ad)
